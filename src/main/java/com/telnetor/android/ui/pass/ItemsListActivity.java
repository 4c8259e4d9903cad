/*
 * Shows a paged, filterable list of member-club activities that the user can narrow by city,
 * calendar day, region, tag, age and sort order. initView calls loadFilters, and its response
 * builds the city, calendar, filter and sort popups before it enables list loading. After that,
 * isLoadBlocked turns the shared filter state into request parameters and onRequestSucceeded fills
 * the adapter. Region, tag and age picks are staged in pending lists while the filter popup is
 * open, and only confirmed picks reach the request. The calendar popup pages through two months,
 * and a day tap sets selectedDate, which both the daily filter request and the list request read.
 */
package com.telnetor.android.ui.pass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.api.PassService;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.bean.CityEntity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.event.bean.CalendarBean;
import com.telnetor.android.ui.event.bean.TotalFilterBean;
import com.telnetor.android.ui.pass.bean.ClubSpecialItemBean;
import com.telnetor.android.ui.pass.bean.MemberItemBean;
import com.telnetor.android.ui.pass.bean.MemberStoreBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.telnetor.android.widget.MypopupWindow;
import com.ralrazo.datas.DateInfo;
import com.telnetor.android.widget.MyViewPager;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.telnetor.android.app.AppConfig;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.account.AccountService;

import com.ralrazo.grid.CalendarUtil;
import com.ralrazo.grid.GridBounds;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * List screen whose state lives in public fields shared by the activity and its inner adapters.
 * The adapters read fields such as cityIndex, mContext and the activity itself as click listener
 * directly, so they work only as inner classes of a live instance.
 */
public class ItemsListActivity extends BaseListActivity<MemberItemBean> {
    public RelativeLayout contentLayout;
    public View loadingView;
    public TextView cityText;
    public TextView countText;
    public ArrayList cityIds;
    /**
     * Rebuilt by setCities from each filter response that carries cities. The order of cityFilters
     * is the index stored in cityIndex and used by the city popup rows.
     */
    public List cityFilters;
    public MypopupWindow filterPopup;
    public View filterPopupView;
    public RelativeLayout filterLayout;
    public CheckBox regionCheckBox;
    public CheckBox tagCheckBox;
    public CheckBox ageCheckBox;
    public MypopupWindow cityPopup;
    public MypopupWindow calendarPopup;
    public MypopupWindow sortPopup;
    public View sortView;
    public RelativeLayout calendarPopupLayout;
    public RelativeLayout cityPopupLayout;
    public RelativeLayout bindTipLayout;
    public TextView bindTipText;
    public ImageView bindTipClose;
    public TextView calendarText;
    public CheckBox calendarCheckBox;
    public TextView filterButton;
    public CheckBox sortCheckBox;
    /**
     * Points at the adapter of the month page most recently built by createMonthGrid.
     * MonthPagerAdapter.setPrimaryItem resets it to the adapter of the page in view, and day
     * clicks mark their selection through it.
     */
    public DayAdapter dayAdapter = null;
    public List displayedDays = null;
    public List monthDays = null;
    /**
     * Day of month last chosen, seeded with today by loadCalendarData. GridBounds.findDayPosition
     * maps it back to a cell index on the shown page.
     */
    public int selectedDay = 0;
    public MyViewPager calendarPager = null;
    public MonthPagerAdapter calendarPagerAdapter = null;
    public View anchorTop;
    public View anchorCity;
    public View anchorFilter;
    public TextView allRegionView;
    public TextView allTagView;

    public List regionFilters;
    public List tagFilters;
    public List ageFilters;
    public TotalFilterBean filterBean;
    public TextView pointsText;
    public TextView bindText;
    public String clubName;
    public LinearLayout sortLayout;
    public List sortTypes;
    public String cityId;
    public ImageView prevArrow;
    public ImageView nextArrow;
    public String regionId;
    public String tagId;
    public String ageId;
    public String sortType;
    public int currentYear;
    public int currentMonth;
    /**
     * Index of the month page shown: 0 for the current month and 1 for the next. onPageSelected
     * updates both fields, and the arrow taps move to selectedPage minus or plus one.
     */
    public int pageOffset = 0;
    public int selectedPage = 0;
    /**
     * Selections come in pairs of a value list and the TextViews that show those values. Taps in
     * the filter popup touch only the pending pair. The confirm button appends pending into
     * applied, and isLoadBlocked sends only the applied values. Closing the popup drops whatever
     * is still pending.
     */
    public ArrayList appliedRegionViews = new ArrayList<>();
    public ArrayList pendingRegionViews = new ArrayList<>();
    public ArrayList appliedTagViews = new ArrayList<>();
    public ArrayList pendingTagViews = new ArrayList<>();
    public ArrayList appliedAgeViews = new ArrayList<>();
    public ArrayList pendingAgeViews = new ArrayList<>();
    public ArrayList appliedRegions = new ArrayList<>();
    public ArrayList pendingRegions = new ArrayList<>();
    public ArrayList appliedTags = new ArrayList<>();
    public ArrayList pendingTags = new ArrayList<>();
    public ArrayList appliedAges = new ArrayList<>();
    public ArrayList pendingAges = new ArrayList<>();
    /**
     * Set when a calendar day is tapped and cleared by resetFilters. createCalendarPopup restores
     * the highlighted cell only while this is true.
     */
    public boolean daySelected = false;
    public boolean baseInfoLoaded = false;
    public int firstWeekday;
    /**
     * Empty means no day filter. When it is non-empty, both loadDailyFilters and isLoadBlocked
     * send it as the day parameter.
     */
    public String selectedDate = "";
    /**
     * Position in cityFilters of the city shown in cityText. CityAdapter draws that row in the
     * highlight colors.
     */
    public int cityIndex;
    /**
     * Closing the calendar popup by any route, including a tap outside it, unchecks the calendar
     * box so the box keeps matching the popup. The box's change listener then calls dismiss on a
     * popup that is already closed.
     */
    private PopupWindow.OnDismissListener calendarPopupDismissListener
            = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            calendarCheckBox.setChecked(false);
        }
    };
    /**
     * Keeps the sort box unchecked whenever the sort popup closes, whether from a row choice, a
     * tap on its holder or a tap elsewhere.
     */
    private PopupWindow.OnDismissListener sortDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            sortCheckBox.setChecked(false);
        }
    };
    /**
     * countFormat puts an activity count into countText. otherStoresFormat puts in the number of
     * stores beyond the two shown inline, so a row with 5 stores gives 3.
     */
    public String countFormat = "%s场活动正在进行";
    public String otherStoresFormat = "其它%s家门店";
    public String cityName;
    @APIService
    PassService passService;
    /**
     * Stays false until the first filter response arrives, and isLoadBlocked refuses every list
     * load until then. A failed filter request leaves the list unloaded and shows the failure
     * view.
     */
    public boolean loadEnabled = false;

    /**
     * Installs the row adapter that onRequestSucceeded replaces or appends to.
     */
    @Override
    public void initListView() {
        adapter = new MemberItemAdapter(mContext);
    }

    @Override
    public int getLayout() {
        return 2131493380;
    }

    /**
     * Any failed list request replaces the content with the load-failure view, whose retry button
     * is handled in clickView.
     */
    @Override
    public void onRequestFailed(int requestCode, String msg) {
        super.onRequestFailed(requestCode, msg);
        showOnlyView(v_loadfailed);
    }

    /**
     * Parses the page with Gson through a TypeToken, because the generic type
     * ResponseEntity<UserCollections<MemberItemBean>> is erased at runtime. A non-200 code shows
     * the server message and leaves the list as it was. With isPullDown false, the page replaces
     * the adapter data, and an empty result clears the adapter. With isPullDown true, the page is
     * appended. hasNext then decides which pull directions stay open.
     */
    @Override
    public void onRequestSucceeded(String result) {
        super.onRequestSucceeded(result);
        Type responseType = new TypeToken<ResponseEntity<UserCollections<MemberItemBean>>>() {
        }.getType();
        ResponseEntity<UserCollections<MemberItemBean>> response
                = (ResponseEntity<UserCollections<MemberItemBean>>) gson.fromJson(result, responseType);
        // The content view, loading overlay and refresh spinner are reset before the code check,
        // so an error reply still ends the loading state.
        showOnlyView(v_content);
        showLoading(false);
        pullToRefreshView.onRefreshComplete();
        if (response != null && response.code != 200) {
            ToastUtils.show(response.message);
            return;
        }

        UserCollections<MemberItemBean> newData = response.data;
        if (newData != null) {
            if (newData.result != null) {
                if (!isPullDown) {
                    if (newData.result.isEmpty()) {
                        adapter.clear();
                    } else {
                        adapter.setData(newData.result);
                    }
                } else {
                    adapter.appendData(newData.result);
                }
            }
            new StringBuilder().append("==adapter.getCount()==").append(adapter.getCount());
            hasMore = newData.hasNext;
            // When more pages exist, both pull directions are allowed so a pull from the end asks
            // for the next page, and the end-of-list footer is removed. On the last page only
            // pull-from-start remains, and the footer is added as a row that cannot be selected.
            if (hasMore) {
                pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                pullToRefreshView.getRefreshableView().removeFooterView(footerView);
            } else {
                pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pullToRefreshView.getRefreshableView().addFooterView(footerView, null, false);
            }
        }
    }

    /**
     * Requests filter options for a city and club, sending only the parameters that are not empty.
     * On success it shows the toolbar controls and the points text when a point value is present.
     * It builds the calendar when stocks are present and rebuilds the filter, sort and city
     * popups. It then enables list loading and requests page 0. A null model changes nothing. A
     * failure shows the load-failure view and does not set loadEnabled.
     */
    public final void loadFilters(String cityId, String clubName) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(cityId)) {
            requestParams.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(clubName)) {
            requestParams.put("clubName", clubName);
        }

        HttpUtil.request(this, passService.memberClubFilters(requestParams),
                new HttpResponse<TotalFilterBean>() {
                    @Override
                    public void onFailure(HttpCode error) {
                        showOnlyView(v_loadfailed);
                    }

                    @Override
                    public void onSuccess(TotalFilterBean model) {
                        filterBean = model;
                        if (filterBean != null) {
                            calendarCheckBox.setVisibility(View.VISIBLE);
                            filterButton.setVisibility(View.VISIBLE);
                            sortCheckBox.setVisibility(View.VISIBLE);
                            if (filterBean.userPoint != null && !TextUtils.isEmpty(filterBean.userPoint.point)) {
                                pointsText.setVisibility(View.VISIBLE);
                                pointsText.setText(filterBean.userPoint.point);
                                // The point URL is kept as the view's tag. clickView reads it back
                                // when the points text is tapped.
                                pointsText.setTag(filterBean.userPoint.url);
                                pointsText.setOnClickListener(ItemsListActivity.this);
                            }
                            // loadCalendarData reads filterBean.stocks, targetDay and lastDay, so
                            // it runs after filterBean is assigned. It must also run before
                            // createCalendarPopup, whose month pages use the year and month it
                            // sets.
                            if (filterBean.stocks != null) {
                                loadCalendarData();
                                createCalendarPopup();
                            }
                            showFilterPopup(filterBean);
                            // 加载列表
                            loadEnabled = true;
                            pageIndex = 0;
                            isPullDown = false;
                            loadData();
                        }
                    }
                });
    }

    /**
     * Refreshes the filter options after a day is picked. The day parameter comes from the
     * selectedDate field, so selectedDate must hold the day before this call. This method does not
     * touch loadEnabled, the sort control or the list, and a failure leaves everything as it was.
     */
    public final void loadDailyFilters(String cityId, String clubName, String date) {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(cityId)) {
            requestParams.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(clubName)) {
            requestParams.put("clubName", clubName);
        }
        if (!TextUtils.isEmpty(selectedDate)) {
            requestParams.put("day", selectedDate);
        }

        HttpUtil.request(this, passService.memberClubDailyFilters(requestParams),
                new HttpResponse<TotalFilterBean>() {
                    @Override
                    public void onFailure(HttpCode error) {
                    }

                    @Override
                    public void onSuccess(TotalFilterBean model) {
                        filterBean = model;
                        if (filterBean != null) {
                            calendarCheckBox.setVisibility(View.VISIBLE);
                            filterButton.setVisibility(View.VISIBLE);
                            showFilterPopup(filterBean);
                        }
                    }
                });
    }

    /**
     * Fetches the user's points with an empty parameter map. When the reply has a point entry, the
     * value is shown in pointsText; a failure leaves the text unchanged. onActivityResult calls
     * this after a page opened with request code 75 returns OK.
     */
    public final void loadPoints() {
        String.format("%s%s", AppConfig.BASE_URL, "memberClub/myPoint.html");
        HashMap<String, String> requestParams = new HashMap<String, String>();

        HttpUtil.request(this, passService.memberClubMyPoint(requestParams),
                new HttpResponse<HashMap<String, String>>() {
                    @Override
                    public void onFailure(HttpCode error) {
                    }

                    @Override
                    public void onSuccess(HashMap<String, String> map) {
                        if (map != null && map.containsKey("point")) {
                            pointsText.setText(map.get("point"));
                            pointsText.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Builds a new city popup from cityFilters and sets cityText and countText for the current
     * cityId. cityFilters must be filled first; setCities does that and calls this only for a
     * non-empty list.
     */
    public final void showCityPopup() {

        final View convertView = inflater.inflate(2131492924, null);
        ListView cityListView = (ListView) ViewUtils.findChild(convertView, 2131296430);
        cityPopupLayout = (RelativeLayout) ViewUtils.findChild(convertView, 2131296426);
        cityPopupLayout.setOnClickListener(this);
        cityPopup = new MypopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        cityPopup.setAnimationStyle(2131886969);
        cityPopup.setTouchable(true);
        cityPopup.setOutsideTouchable(true);
        cityPopup.setBackgroundDrawable(new BitmapDrawable());
        int count = cityFilters.size();
        cityText.setVisibility(View.VISIBLE);
        countText.setVisibility(View.VISIBLE);
        // Looks for the row whose cid equals cityId. If no row has matched by the last one, the
        // first city's name is shown and countText keeps its earlier value.
        for (int i = 0; i < count; i++) {
            CityEntity city = (CityEntity) cityFilters.get(i);
            if (TextUtils.equals(cityId, city.cid)) {
                cityIndex = i;
                cityText.setText(city.cname);
                new StringBuilder().append("==count==").append(city.count);
                new StringBuilder().append("==title==").append(String.format(countFormat, city.count));
                countText.setText("" + String.format(countFormat, city.count));
                break;
            }
            if (i == count - 1) {
                cityIndex = 0;
                cityText.setText(((CityEntity) cityFilters.get(0)).cname);
            }
        }
        // The list takes one 43 dip row per city plus one extra row, capped at three quarters of
        // the screen height. Example: if dip2px gives 129 px on a 1920 px screen, the cap is 1440.
        // Five cities need 129*5+129 = 774, which fits, so the list is 774 px tall with 129 px
        // bottom padding. Eleven cities need 1548, so the list is cut to 1440 with no padding.
        int one_height = ViewUtils.dip2px(mContext, 43.0F);
        int two_height = ViewUtils.getScreenHeight(mContext) * 3 / 4;
        int temp = count * ViewUtils.dip2px(mContext, 43.0F) + one_height;
        int height = 0;
        if (temp < two_height) {
            height = temp;
        } else {
            height = two_height;
        }
        if (temp < two_height) {
            cityListView.setPadding(0, 0, 0, one_height);
        } else {
            cityListView.setPadding(0, 0, 0, 0);
        }

        cityListView.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        CityAdapter cityAdapter = new CityAdapter(mContext);
        cityAdapter.appendData(cityFilters);
        cityListView.setAdapter(cityAdapter);
        // Choosing a city clears the applied filters and the chosen day, then reloads both the
        // filter options and the list for the new cityId. Because loadEnabled is already true,
        // loadData here sends the new city with cleared filters without waiting for the new filter
        // response.
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoading(true);
                CityEntity city = (CityEntity) cityFilters.get(position);
                String cname = city.cname;
                cityId = city.cid;
                int count = city.count;
                if (!TextUtils.isEmpty(cname)) {
                    cityText.setText(cname);
                    cityName = cname;
                    cityIndex = position;
                }
                // 重置筛选条件为初始化状态
                resetFilters();
                // 重置列表
                loadFilters(cityId, clubName);
                countText.setText("" + String.format(countFormat, count));
                loadData();
                adapter.notifyDataSetChanged();
                cityPopup.dismiss();
            }
        });
    }

    /**
     * Returns the applied filters and the calendar day to their empty state and resets the
     * calendar box label. Pending picks and the sort type are left as they are.
     */
    public final void resetFilters() {
        daySelected = false;
        calendarCheckBox.setText("活动日历");
        appliedTags.clear();
        if (allTagView != null) {
            allTagView.setSelected(false);
        }
        if (allRegionView != null) {
            allRegionView.setSelected(false);
        }
        selectedDate = "";
        clearSelection(appliedTagViews, appliedTags);
        appliedAges.clear();
        clearSelection(appliedAgeViews, appliedAges);
        appliedRegions.clear();
        clearSelection(appliedRegionViews, appliedRegions);
    }

    /**
     * Deselects every view in viewList, then empties both lists. If either list is null, nothing
     * happens.
     */
    public final void clearSelection(ArrayList viewList, ArrayList list) {
        if (viewList == null || list == null) {
            return;
        }
        TextView textView = null;
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            textView = (TextView) viewList.get(i);
            textView.setSelected(false);
        }
        viewList.clear();
        list.clear();
    }

    /**
     * Deselects each view in viewList that is not also in list, then empties viewList but never
     * list. The dismiss listener passes the pending views and the applied views, so labels that
     * are already applied keep their highlight.
     */
    public final void removeUnselected(ArrayList viewList, ArrayList list) {
        if (viewList == null || list == null) {
            return;
        }
        TextView textView = null;
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            if (!list.contains(viewList.get(i))) {
                textView = (TextView) viewList.get(i);
                textView.setSelected(false);
            }
        }
        viewList.clear();
    }

    /**
     * Unchecks the three section boxes of the filter popup, skipping any that are null.
     */
    public final void uncheckFilterBoxes() {
        if (regionCheckBox != null) {
            regionCheckBox.setChecked(false);
        }
        if (tagCheckBox != null) {
            tagCheckBox.setChecked(false);
        }
        if (ageCheckBox != null) {
            ageCheckBox.setChecked(false);
        }
    }

    /**
     * Sets the endpoint path used by the base list loader. isLoadBlocked calls this before it
     * builds the parameters.
     */
    @Override
    public void prepareRequestParams() {
        listUrl = "memberClub/items.html";
    }

    /**
     * Writes the month heading into the given calendar layout. The page listener passes the same
     * layout it captured when the popup was built.
     */
    public final void setCalendarTitle(View layout, String title) {
        TextView calendarTitle = (TextView) ViewUtils.findChild(layout, 2131296951);
        calendarTitle.setText(title);
    }

    /**
     * Swaps between the loading view and the pull-to-refresh list, so exactly one of them is
     * visible after each call.
     */
    public final void showLoading(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            pullToRefreshView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            pullToRefreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the calendar popup around a two-page month pager. The pager creates its grids through
     * createMonthGrid, which reads currentYear, currentMonth and filterBean, so loadCalendarData
     * must have run first. If the grid for selectedPage is already attached, the previously chosen
     * day is looked up again and, while daySelected is true, highlighted.
     */
    public final void createCalendarPopup() {
        final View calendarLayout = inflater.inflate(2131492983, null);
        calendarPopupLayout = (RelativeLayout) ViewUtils.findChild(calendarLayout, 2131296946);
        calendarPopupLayout.setOnClickListener(this);
        calendarPopup = new MypopupWindow(calendarLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        calendarPopup.setTouchable(true);
        calendarPopup.setAnimationStyle(2131886969);
        calendarPopup.setOutsideTouchable(true);
        calendarPopup.setBackgroundDrawable(new BitmapDrawable());
        int temp = ViewUtils.getScreenHeight(mContext) - calendarPopup.getHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, temp);
        calendarPopupLayout.setLayoutParams(params);
        prevArrow = (ImageView) ViewUtils.findChild(calendarLayout, 2131296947);
        prevArrow.setOnClickListener(this);
        nextArrow = (ImageView) ViewUtils.findChild(calendarLayout, 2131296949);
        nextArrow.setOnClickListener(this);
        calendarPager = (MyViewPager) ViewUtils.findChild(calendarLayout, 2131301641);
        calendarPagerAdapter = new MonthPagerAdapter();
        calendarPager.setAdapter(calendarPagerAdapter);
        calendarPager.setCurrentItem(selectedPage);
        calendarPager.setPageMargin(0);
        // addMonths with the page offset gives the shown year and month. The title pads them to
        // four and two digits, so month 3 prints as 03.
        int showYear = CalendarUtil.addMonths(pageOffset, currentYear, currentMonth, "year");
        int showMonth = CalendarUtil.addMonths(pageOffset, currentYear, currentMonth, "month");
        setCalendarTitle(calendarLayout, String.format(Locale.CHINA, "%04d年%02d月", showYear, showMonth));
        calendarPopup.setOnDismissListener(calendarPopupDismissListener);
        // instantiateItem gives each month grid an id equal to its page index, so a search by
        // selectedPage finds that page's grid. The result is null while the pager has not yet
        // built its pages.
        selectedGrid = (GridView) ViewUtils.findChild(calendarPager, selectedPage);
        if (selectedGrid != null) {
            dayAdapter = (DayAdapter) selectedGrid.getAdapter();
            // 每当显示该月时，还原上次被选中的状态
            displayedDays = dayAdapter.getDayInfos();
            // findDayPosition turns selectedDay into a cell index in this page's list. selectedDay
            // is then read back from that cell, so it holds a day that exists on the page.
            int index = GridBounds.findDayPosition(displayedDays, selectedDay);
            DateInfo chosenDay = (DateInfo) displayedDays.get(index);
            selectedDay = chosenDay.getDate();
            if (daySelected) {
                switch (selectedPage) {
                    case 1:
                        dayAdapter.setSelectedPosition(index);
                        break;
                    default:
                        dayAdapter.setSelectedPosition(index);
                        break;
                }

            }
            dayAdapter.notifyDataSetInvalidated();
        }
        // Keeps the title, pageOffset, selectedPage and the arrows in step with swipes as well as
        // arrow taps. With two pages, page 0 shows only the next arrow and page 1 only the
        // previous arrow.
        calendarPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                int pageYear = CalendarUtil.addMonths(index, currentYear, currentMonth, "year");
                int pageMonth = CalendarUtil.addMonths(index, currentYear, currentMonth, "month");
                pageOffset = index;
                setCalendarTitle(calendarLayout, String.format(Locale.CHINA, "%04d年%02d月", pageYear, pageMonth));
                selectedPage = index;
                if (index == 0) {
                    nextArrow.setVisibility(View.VISIBLE);
                    prevArrow.setVisibility(View.INVISIBLE);
                } else {
                    nextArrow.setVisibility(View.INVISIBLE);
                    prevArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }


    /**
     * monthGrid holds the grid last built by createMonthGrid. selectedGrid is the grid in view;
     * setPrimaryItem sets it, and the day click uses it to reattach the adapter.
     */
    public GridView monthGrid = null;
    public GridView selectedGrid = null;

    // 加载当月日期信息
    public void loadCalendarData() {
        // 所有参数都以本机当前的日期时间为基准
        currentYear = CalendarUtil.getCurrentYear();
        currentMonth = CalendarUtil.getCurrentMonth();
        selectedDay = CalendarUtil.getCurrentDayOfMonth();

        // 取当月信息
        String monthStr = CalendarUtil.formatMonthStart(currentYear, currentMonth);
        // buildMonth combines the month's days with the stock data from filterBean. Any exception
        // finishes the activity.
        try {
            monthDays = CalendarUtil.buildMonth(monthStr, currentMonth, filterBean.stocks,
                    filterBean.targetDay, filterBean.lastDay);
        } catch (Exception e) {
            finish();
        }

    }

    // 创建新的 一页
    public final GridView createMonthGrid(int pos) {
        // 构造这一页的数据
        int year = CalendarUtil.addMonths(pos, currentYear, currentMonth, "year");
        int month = CalendarUtil.addMonths(pos, currentYear, currentMonth, "month");
        // Position pos is added to the current month through addMonths, so page 0 is the current
        // month and page 1 the one after it.
        String monthStr = CalendarUtil.formatMonthStart(year, month);
        try {
            monthDays = CalendarUtil.buildMonth(monthStr, month, filterBean.stocks,
                    filterBean.targetDay, filterBean.lastDay);
        } catch (Exception e) {
            // On failure the activity is asked to finish, and an empty day list still lets this
            // page be built and handed to the pager.
            finish();
            monthDays = new ArrayList();
        }

        // The leading-day count is read once, when the first page is built, and kept in
        // firstWeekday.
        if (!baseInfoLoaded) {
            baseInfoLoaded = true;
            firstWeekday = CalendarUtil.getLeadingDays();
        }
        monthGrid = new GridView(this);
        // Each page gets its own DayAdapter with the activity as click listener, so a day tap
        // reaches clickView. The dayAdapter field is overwritten here, and setPrimaryItem sets it
        // back to the adapter of the page in view.
        dayAdapter = new DayAdapter(this, monthDays);
        dayAdapter.setClickListener(this);
        monthGrid.setAdapter(dayAdapter);
        // Seven columns, one per weekday. The transparent selector hides the grid's own press
        // highlight, so only DayAdapter's backgrounds show.
        monthGrid.setNumColumns(7);
        monthGrid.setVerticalSpacing(0);
        monthGrid.setSelector(new ColorDrawable(0));
        monthGrid.setGravity(Gravity.CENTER);
        return monthGrid;
    }

    /**
     * Handles clicks for every view that registers the activity as listener: store rows, popup
     * backgrounds, calendar arrows and days, points and bind texts, filter confirm and reset,
     * retry, and sort rows. The base class sees each click first.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // Store blocks in both list adapters carry this id and their MemberStoreBean as tag.
            // The page opens with request code 43, and a successful return reloads the list in
            // onActivityResult.
            case 2131296385: {
                MemberStoreBean item = (MemberStoreBean) v.getTag();
                if (item != null) {
                    goActionPage(item.url, 43);
                }
                break;
            }
            // A tap on the city popup's outer layout closes that popup.
            case 2131296426:
                if (cityPopup != null) {
                    cityPopup.dismiss();
                }
                break;
            case 2131296798:
                bindTipLayout.setVisibility(View.GONE);
                break;
            // Opens the tapped view's tag as a URI. An invalid URI or one that no app handles is
            // caught and printed instead of ending the activity.
            case 2131296799: {
                String bindUrl = (String) v.getTag();
                if (!TextUtils.isEmpty(bindUrl)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bindUrl)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // A tap on the calendar popup's outer layout closes it, and the dismiss listener
            // unchecks the calendar box.
            case 2131296946:
                if (calendarPopup != null) {
                    calendarPopup.dismiss();
                }
                break;
            // Arrow taps move the pager by one page and hide both arrows. onPageSelected then
            // shows the arrow that fits the new page.
            case 2131296947:
                nextArrow.setVisibility(View.INVISIBLE);
                prevArrow.setVisibility(View.GONE);
                calendarPager.setCurrentItem(selectedPage - 1);
                break;
            case 2131296949:
                prevArrow.setVisibility(View.INVISIBLE);
                nextArrow.setVisibility(View.GONE);
                calendarPager.setCurrentItem(selectedPage + 1);
                break;
            // A day cell was tapped; DayAdapter stores the cell's DateInfo under tag_first.
            // Picking a day clears the region, tag and age filters, reloads the daily filter
            // options and requests page 0 of the list. Taps on cells outside the current month
            // return early.
            case com.tencent.qcloud.tuikit.tuiconversation.R.id.item_layout: {
                daySelected = true;
                showLoading(true);
                calendarCheckBox.setChecked(false);
                filterButton.setSelected(false);
                if (calendarPopup != null && calendarPopup.isShowing()) {
                    calendarPopup.dismiss();
                }
                DateInfo tag = (DateInfo) v.getTag(R.id.tag_first);
                if (tag != null) {
                    if (!tag.isThisMonth()) {
                        return;
                    }
                    // selectedDate must be set before loadDailyFilters and loadData, because both
                    // read it for the day parameter.
                    selectedDate = tag.getDateToString();
                    calendarCheckBox.setText(tag.getDateDesc());
                    countText.setText("" + String.format(countFormat, tag.getInventory()));
                    // 清空filter
                    clearSelection(appliedTagViews, appliedTags);
                    clearSelection(appliedAgeViews, appliedAges);
                    clearSelection(appliedRegionViews, appliedRegions);
                    // 重置列表
                    loadDailyFilters(cityId, clubName, selectedDate);
                    // isPullDown false with pageIndex 0 makes the reply replace the list from the
                    // first page.
                    isPullDown = false;
                    pageIndex = 0;
                    showLoading(true);
                    loadData();
                    adapter.clear();
                    adapter.reset();

                    // The highlight moves to the tapped cell in the visible page's adapter, and
                    // setting that adapter again on the visible grid redraws it.
                    selectedDay = tag.getDate();
                    int index = GridBounds.findDayPosition(dayAdapter.getDayInfos(), selectedDay);
                    dayAdapter.setSelectedPosition(index);
                    dayAdapter.notifyDataSetInvalidated();
                    selectedGrid.setAdapter(dayAdapter);
                }
                break;
            }
            // Points text: a logged-out user goes to the login page; otherwise the URL stored as
            // tag by loadFilters opens. Both use request code 75, so onActivityResult reloads the
            // points.
            case 2131299545: {
                String url = (String) v.getTag();
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login", 75);
                    break;
                }
                goActionPage(url, 75);
                break;
            }
            // Reset in the filter popup clears pending and applied picks and both all-option
            // highlights, but does not reload. The list changes only after confirm.
            case 2131300203:
                uncheckFilterBoxes();
                clearSelection(pendingRegionViews, pendingRegions);
                clearSelection(pendingTagViews, pendingTags);
                clearSelection(pendingAgeViews, pendingAges);
                clearSelection(appliedTagViews, appliedTags);
                clearSelection(appliedAgeViews, appliedAges);
                clearSelection(appliedRegionViews, appliedRegions);
                if (allTagView != null) {
                    allTagView.setSelected(false);
                }

                if (allRegionView != null) {
                    allRegionView.setSelected(false);
                }
                break;
            // Retry reloads both the filter options and the list. If loadEnabled is still false,
            // isLoadBlocked refuses this list request, and the filter response requests page 0
            // instead.
            case R.id.retry_load:
                showOnlyView(v_loading);
                showLoading(true);
                loadFilters(cityId, clubName);
                loadData();
                adapter.notifyDataSetChanged();
                break;
            // Bind text: a logged-out user goes to the login page for result 19; a logged-in user
            // opens the URL held in the view's tag.
            case 2131300243: {
                if (!((AccountService) getService("account")).isLogin()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivityForResult(intent, 19);
                    return;
                }
                String url_item = (String) v.getTag();
                if (!TextUtils.isEmpty(url_item)) {
                    goActionPage(url_item);
                }
                break;
            }
            // Confirm clears the filter ids from the launch intent, so only the applied lists are
            // sent from now on. It then appends each non-empty pending list to its applied list.
            // Pending lists are emptied before the popup is dismissed, so the dismiss listener
            // finds nothing to discard and only updates the filter button. Example: applied
            // regions [A] plus pending [B] become [A, B], sent as regions[0]=A and regions[1]=B.
            case 2131300329:
                regionId = "";
                ageId = "";
                tagId = "";
                if (!pendingRegions.isEmpty()) {
                    appliedRegions.addAll(pendingRegions);
                    appliedRegionViews.addAll(pendingRegionViews);
                    pendingRegions.clear();
                    pendingRegionViews.clear();
                }

                if (!pendingTags.isEmpty()) {
                    appliedTags.addAll(pendingTags);
                    appliedTagViews.addAll(pendingTagViews);
                    pendingTags.clear();
                    pendingTagViews.clear();
                }

                if (!pendingAges.isEmpty()) {
                    appliedAges.addAll(pendingAges);
                    appliedAgeViews.addAll(pendingAgeViews);
                    pendingAges.clear();
                    pendingAgeViews.clear();
                }
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
                // 点击之后，才提交筛选条件：
                isPullDown = false;
                pageIndex = 0;
                showLoading(true);
                loadData();
                break;
            // Each sort row carries its index as tag. Choosing a different sort type stores its
            // value, moves the highlight and the label, and reloads from the first page. Choosing
            // the current sort type only closes the popup.
            case 2131300721: {
                int position = (Integer) v.getTag();
                if (!TextUtils.equals(sortType, ((TotalFilterBean.AgesCountEntity) sortTypes.get(position)).value)) {
                    isPullDown = false;
                    showLoading(true);
                    sortType = ((TotalFilterBean.AgesCountEntity) sortTypes.get(position)).value;
                    updateSortSelection(position);
                    sortCheckBox.setText(((TotalFilterBean.AgesCountEntity) sortTypes.get(position)).name);
                    loadData();
                }
                if (sortPopup != null) {
                    sortPopup.dismiss();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Highlights only the child at position in sortLayout. A position past the last child leaves
     * every row unselected.
     */
    public final void updateSortSelection(int position) {
        if (sortLayout != null) {
            int size = sortLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    sortLayout.getChildAt(position).setSelected(true);
                } else {
                    sortLayout.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Two-page pager showing the current month and the next. createMonthGrid builds each page on
     * demand, and each page gets its index as view id, which createCalendarPopup uses to find it.
     * setPrimaryItem keeps selectedGrid and dayAdapter pointing at the page in view.
     */
    public class MonthPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createMonthGrid(position);
            view.setId(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            selectedGrid = (GridView) object;
            dayAdapter = (DayAdapter) selectedGrid.getAdapter();
        }
    }

    /**
     * Renders one month's DateInfo cells. Cells outside the month and cells whose inventory is -1
     * are disabled and recolored. Weekends and today use an accent color. The cell at
     * selectedPosition gets white text on a highlight background, and a selectedPosition of -1
     * highlights no cell.
     */
    public class DayAdapter extends BaseAdapter {

        public Context context;
        public List dayInfos;
        public View.OnClickListener clickListener;
        public int selectedPosition = -1;  // 选中的位置
        public ItemsListActivity owner;

        public DayAdapter(ItemsListActivity owner, List list) {
            this.context = owner;
            this.dayInfos = list;
            this.owner = owner;
        }

        public class DayViewHolder {
            public RelativeLayout dayLayout;
            public TextView dayText;
            public TextView inventoryText;
            public LinearLayout backgroundLayout;
        }

        @Override
        public int getCount() {
            return dayInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return dayInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored on a recycled view. Colors, background and text are set in
         * every branch because recycled cells keep their old values. A cell's enabled state is
         * switched back on only while a click listener is set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DayViewHolder holder = null;
            if (convertView == null) {
                holder = new DayViewHolder();
                convertView = LayoutInflater.from(context).inflate(2131493943, parent, false);
                holder.dayLayout = (RelativeLayout) ViewUtils.findChild(convertView,
                        com.tencent.qcloud.tuikit.tuiconversation.R.id.item_layout);
                holder.dayText = (TextView) ViewUtils.findChild(convertView, 2131298336);
                holder.backgroundLayout = (LinearLayout) ViewUtils.findChild(convertView, 2131298337);
                holder.inventoryText = (TextView) ViewUtils.findChild(convertView,
                        com.tencent.qcloud.tuikit.tuiconversation.R.id.item_count);
                convertView.setTag(holder);
            } else {
                holder = (DayViewHolder) convertView.getTag();
            }
            // An inventory above zero shows the count followed by 场; otherwise the count text is
            // empty.
            holder.dayText.setText("" + ((DateInfo) dayInfos.get(position)).getDate());
            if (((DateInfo) dayInfos.get(position)).getInventory() > 0) {
                holder.inventoryText.setText(((DateInfo) dayInfos.get(position)).getInventory() + "场");
            } else {
                holder.inventoryText.setText("");
            }
            if (clickListener != null) {
                holder.dayLayout.setOnClickListener(clickListener);
                holder.dayLayout.setEnabled(true);
                // The DateInfo goes under tag_first so clickView can read which day was tapped.
                holder.dayLayout.setTag(R.id.tag_first, dayInfos.get(position));
            }

            if (selectedPosition == position) {
                holder.dayText.setTextColor(0xffffffff);
                holder.inventoryText.setTextColor(0xffffffff);
                holder.backgroundLayout.setBackgroundResource(2131232624);
                // Today shows the word for today in place of its number, whether or not it is
                // selected.
                if (((DateInfo) dayInfos.get(position)).isToday()) {
                    holder.dayText.setText("今天");
                }
            } else {
                holder.backgroundLayout.setBackgroundResource(2131100022);
                holder.inventoryText.setTextColor(Color.parseColor("#ff882a"));
                holder.dayText.setTextColor(context.getResources().getColor(2131100310));
                if (!((DateInfo) dayInfos.get(position)).isThisMonth()) {
                    holder.dayLayout.setEnabled(false);
                    holder.dayText.setTextColor(Color.rgb(210, 210, 210));
                } else if (((DateInfo) dayInfos.get(position)).isWeekend()) {
                    holder.dayText.setTextColor(Color.rgb(255, 97, 0));
                }
                if (((DateInfo) dayInfos.get(position)).getInventory() == -1) {
                    holder.dayLayout.setEnabled(false);
                    holder.dayText.setTextColor(mContext.getResources().getColor(2131100369));
                }
                if (((DateInfo) dayInfos.get(position)).isToday()) {
                    holder.dayText.setTextColor(Color.rgb(255, 97, 0));
                    holder.dayText.setText("今天");
                }
            }
            return convertView;
        }

        public List getDayInfos() {
            return dayInfos;
        }

        public void setClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        public void setSelectedPosition(int pos) {
            selectedPosition = pos;
        }
    }

    /**
     * Reads the launch parameters, finds the toolbar views and wires their toggles, then calls
     * loadFilters, whose response enables list loading. A missing cityId falls back to the one
     * saved in preferences. A sort parameter is taken only when it is non-empty; otherwise
     * sortType stays null and the sort popup highlights its first row.
     */
    @Override
    public void initView() {
        super.initView();
        showOnlyView(v_loading);
        clubName = getStringParameter("clubName");
        cityId = getStringParameter("cityId");
        regionId = getStringParameter("region");
        ageId = getStringParameter("age");
        tagId = getStringParameter("tag");
        String tempSortType = getStringParameter("sort");
        if (!TextUtils.isEmpty(tempSortType)) {
            sortType = tempSortType;
        }
        if (TextUtils.isEmpty(cityId)) {
            cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        }
        loadingView = ViewUtils.findView(this, 2131298959);
        showLoading(true);
        pointsText = (TextView) ViewUtils.findView(this, 2131299545);
        pointsText.setOnClickListener(this);
        contentLayout = (RelativeLayout) ViewUtils.findView(this, 2131296944);
        cityText = (TextView) ViewUtils.findView(this, 2131296425);
        // The city, calendar, sort and filter toggles do nothing until the filter response has
        // created their popup.
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityPopup != null) {
                    if (!cityPopup.isShowing()) {
                        cityPopup.showAsDropDown(anchorCity);
                    } else {
                        cityPopup.dismiss();
                    }
                }
            }
        });

        countText = (TextView) ViewUtils.findView(this, 2131297586);
        bindText = (TextView) ViewUtils.findView(this, 2131300243);
        bindText.setOnClickListener(this);
        anchorTop = ViewUtils.findView(this, 2131301079);
        anchorCity = ViewUtils.findView(this, 2131301077);
        anchorFilter = ViewUtils.findView(this, 2131301146);
        calendarCheckBox = (CheckBox) ViewUtils.findView(this, 2131296941);
        filterButton = (TextView) ViewUtils.findView(this, 2131296943);
        sortCheckBox = (CheckBox) ViewUtils.findView(this, 2131296942);
        // Checking the box opens the calendar below the top anchor. Unchecking it, or checking it
        // while the calendar is already open, closes it.
        calendarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton c, boolean isChecked) {
                if (calendarPopup != null) {
                    if (isChecked && !calendarPopup.isShowing()) {
                        calendarPopup.showAsDropDown(anchorTop);
                    } else {
                        calendarPopup.dismiss();
                    }
                }
            }
        });
        sortCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton c, boolean isChecked) {
                if (sortPopup != null) {
                    if (isChecked && !sortPopup.isShowing()) {
                        sortPopup.showAsDropDown(anchorTop);
                    } else {
                        sortPopup.dismiss();
                    }
                }
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPopup != null) {
                    if (!filterPopup.isShowing()) {
                        filterPopup.showAsDropDown(anchorFilter);
                    } else {
                        filterPopup.dismiss();
                    }
                }
            }
        });

        // Filters passed in the launch intent mark the filter button as active before any pick is
        // made. isLoadBlocked sends them for as long as no applied value takes their place.
        boolean isFilted = !TextUtils.isEmpty(regionId) || !TextUtils.isEmpty(tagId) || !TextUtils.isEmpty(ageId);
        if (isFilted) {
            filterButton.setSelected(true);
        } else {
            filterButton.setSelected(false);
        }
        if (txtNodata != null) {
            txtNodata.setText("没有满足筛选条件的活动");
        }
        bindTipLayout = (RelativeLayout) ViewUtils.findView(this, 2131296799);
        bindTipClose = (ImageView) ViewUtils.findView(this, 2131296798);
        bindTipClose.setOnClickListener(this);
        bindTipText = (TextView) ViewUtils.findView(this, 2131296800);
        bindTipText.setText(Html.fromHtml("将卡与手机设备绑定，即可开始预约活动，<u>立即绑定</u>"));
        showOnlyView(v_loading);
        loadFilters(cityId, clubName);
    }

    /**
     * Request code 43 comes from store rows and reloads the list from page 0; 75 comes from the
     * points text and reloads the points. Other codes and results other than OK are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 43) {
                pageIndex = 0;
                isPullDown = false;
                showLoading(true);
                loadData();
            }
            if (requestCode == 75) {
                loadPoints();
            }
        }
    }

    /**
     * Rebuilds the filter popup, the sort popup and the option lists from a filter response, then
     * fills the region, tag and age sections. A section whose option list is null or empty has its
     * title hidden. Label clicks only change the pending lists; nothing is applied until confirm.
     */
    public final void showFilterPopup(TotalFilterBean filterBean) {
        createFilterPopup();
        createSortPopup(filterBean);
        parseFilterOptions(filterBean);


        TextView regionTitleView = (TextView) ViewUtils.findChild(filterPopupView, 2131297691);
        TextView ageTitleView = (TextView) ViewUtils.findChild(filterPopupView, 2131297690);
        TextView tagTitleView = (TextView) ViewUtils.findChild(filterPopupView, 2131297705);
        getResources().getDimension(2131165713);

        // 地区
        MutipleLabelLayout regionLayout = (MutipleLabelLayout) ViewUtils.findChild(filterPopupView, 2131296604);
        regionLayout.removeAllViews();
        if (regionFilters != null && regionFilters.size() > 0) {
            regionTitleView.setVisibility(View.VISIBLE);
            // Tapping a highlighted label removes it from the applied regions, from pending unless
            // it is the all option, and clears its highlight. Tapping a plain label with position
            // 0 marks the all option and clears the applied regions. Any other plain label is
            // added to pending and turns off the all option's highlight. parseFilterOptions
            // numbers region items from 1.
            regionLayout.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView clickedView = (TextView) v;
                    CalendarBean.FiltersEntity filterItem
                            = (CalendarBean.FiltersEntity) v.getTag();
                    if (filterItem != null) {
                        // 已经选中的，标签选择取消
                        if (clickedView.isSelected()) {
                            if (filterItem.position != 0) {
                                pendingRegions.remove(filterItem.value);
                                pendingRegionViews.remove(clickedView);
                            }
                            if (appliedRegions.contains(filterItem.value)) {
                                appliedRegions.remove(filterItem.value);
                            }
                            clickedView.setSelected(false);

                        }
                        // 没有选中的，添加到待定集合
                        else {
                            // 选择了“全部”
                            if (filterItem.position == 0) {
                                allRegionView = clickedView;
                                clearSelection(appliedRegionViews, appliedRegions);
                            }
                            // 选择了其他标签
                            else {
                                if (allRegionView != null) {
                                    allRegionView.setSelected(false);
                                }
                                pendingRegions.add(filterItem.value);
                                pendingRegionViews.add(clickedView);
                            }
                            clickedView.setSelected(true);
                        }
                    }
                }
            });
            regionLayout.setWidth(ViewUtils.dip2px(mContext, 295.0F));
            // setLabels receives the regionId from the launch intent together with the options.
            regionLayout.setLabels(regionFilters, regionId);
        } else {
            regionTitleView.setVisibility(View.GONE);
        }

        // 标签

        MutipleLabelLayout tagLayout = (MutipleLabelLayout) ViewUtils.findChild(filterPopupView, 2131299970);
        tagLayout.removeAllViews();
        if (tagFilters != null && tagFilters.size() > 0) {
            tagTitleView.setVisibility(View.VISIBLE);
            // Works like the region listener, except that a highlighted label is removed from
            // pending whatever its position.
            tagLayout.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView clickedView = (TextView) v;
                    CalendarBean.FiltersEntity filterItem
                            = (CalendarBean.FiltersEntity) v.getTag();
                    if (filterItem != null) {
                        // 已经选中的，标签选择取消
                        if (clickedView.isSelected()) {
                            pendingTags.remove(filterItem.value);
                            pendingTagViews.remove(clickedView);
                            if (appliedTags.contains(filterItem.value)) {
                                appliedTags.remove(filterItem.value);
                            }
                            clickedView.setSelected(false);

                        }
                        // 没有选中的，添加到待定集合
                        else {
                            // 选择了“全部”
                            if (filterItem.position == 0) {
                                allTagView = clickedView;
                                clearSelection(appliedTagViews, appliedTags);
                            }
                            // 选择了其他标签
                            else {
                                if (allTagView != null) {
                                    allTagView.setSelected(false);
                                }
                                pendingTags.add(filterItem.value);
                                pendingTagViews.add(clickedView);
                            }
                            clickedView.setSelected(true);
                        }
                    }
                }
            });
            tagLayout.setWidth(ViewUtils.dip2px(mContext, 295.0F));
            tagLayout.setLabels(tagFilters, tagId);
        } else {
            tagTitleView.setVisibility(View.GONE);
        }
        // 年龄
        MutipleLabelLayout ageLayout = (MutipleLabelLayout) ViewUtils.findChild(filterPopupView, 2131296438);
        ageLayout.removeAllViews();
        if (ageFilters != null && ageFilters.size() > 0) {
            ageTitleView.setVisibility(View.VISIBLE);
            // Age labels have no all option: every tap toggles the label into or out of pending,
            // and deselecting also drops it from the applied ages. parseFilterOptions numbers age
            // items from 0.
            ageLayout.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView clickedView = (TextView) v;
                    CalendarBean.FiltersEntity filterItem = (CalendarBean.FiltersEntity) v.getTag();
                    if (filterItem != null) {
                        // 已经选中的，标签选择取消
                        if (clickedView.isSelected()) {
                            pendingAges.remove(filterItem.value);
                            pendingAgeViews.remove(clickedView);
                            if (appliedAges.contains(filterItem.value)) {
                                appliedAges.remove(filterItem.value);
                            }
                            clickedView.setSelected(false);

                        }
                        // 没有选中的，添加到待定集合
                        else {
                            pendingAges.add(filterItem.value);
                            pendingAgeViews.add(clickedView);
                            clickedView.setSelected(true);
                        }
                    }
                }
            });
            ageLayout.setWidth(ViewUtils.dip2px(mContext, 295.0F));
            ageLayout.setLabels(ageFilters, ageId);
        } else {
            ageTitleView.setVisibility(View.GONE);
        }
        // Confirm and reset are handled in clickView, which applies or clears the staged picks.
        Button filterConfirm = (Button) ViewUtils.findChild(filterPopupView, 2131300329);
        Button filterReset = (Button) ViewUtils.findChild(filterPopupView, 2131300203);
        filterConfirm.setOnClickListener(this);
        filterReset.setOnClickListener(this);
    }

    /**
     * Builds the sort popup only when the response carries sort types; otherwise sortPopup keeps
     * its earlier value. Each row is tagged with its index for clickView. The row whose value
     * equals sortType is highlighted and its name shown on sortCheckBox. When no row matches, as
     * with a null sortType, row 0 is used.
     */
    public final void createSortPopup(TotalFilterBean filterBean) {
        if (filterBean.sortTypeList == null || filterBean.sortTypeList.isEmpty()) return;
        sortView = inflater.inflate(2131493128, null);
        sortPopup = new MypopupWindow(sortView,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        sortPopup.setTouchable(true);
        sortPopup.setAnimationStyle(2131886969);
        sortPopup.setBackgroundDrawable(new BitmapDrawable());
        View holder = ViewUtils.findChild(sortView, 2131301711);
        // Tapping the holder view closes the popup, and the dismiss listener unchecks the sort
        // box.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.dismiss();
            }
        });
        sortPopup.setOnDismissListener(sortDismissListener);
        sortLayout = (LinearLayout) ViewUtils.findChild(sortView, 2131300728);
        sortTypes = filterBean.sortTypeList;
        sortLayout.removeAllViews();
        int selectedItem = 0;
        View itemView;
        TextView nameView;
        for (int i = 0, size = sortTypes.size(); i < size; i++) {
            itemView = inflater.inflate(2131493127, null);
            if (TextUtils.equals(sortType, ((TotalFilterBean.AgesCountEntity) sortTypes.get(i)).value)) {
                selectedItem = i;
            }
            nameView = (TextView) ViewUtils.findChild(itemView, 2131300729);
            nameView.setText(((TotalFilterBean.AgesCountEntity) sortTypes.get(i)).name);
            itemView.setTag(i);
            itemView.setOnClickListener(ItemsListActivity.this);
            sortLayout.addView(itemView);
        }
        sortLayout.getChildAt(selectedItem).setSelected(true);
        sortCheckBox.setText(((TotalFilterBean.AgesCountEntity) sortTypes.get(selectedItem)).name);

    }

    /**
     * Copies regions, tags and ages from the response into FiltersEntity lists in which key and
     * value are both the name and count is text. Regions and tags are numbered from 1 and ages
     * from 0; the click listeners read this as position. A null or empty source list leaves the
     * matching field as it was. A non-empty city list rebuilds the city popup through setCities.
     */
    public final void parseFilterOptions(TotalFilterBean filterBean) {
        if (filterBean.regionsEntities != null && filterBean.regionsEntities.size() > 0) {
            regionFilters = new ArrayList();
            CalendarBean.FiltersEntity item;
            for (int i = 0, size = filterBean.regionsEntities.size(); i < size; i++) {
                item = new CalendarBean.FiltersEntity();
                item.key = filterBean.regionsEntities.get(i).name;
                item.value = filterBean.regionsEntities.get(i).name;
                item.count = "" + filterBean.regionsEntities.get(i).count;
                item.position = i + 1;
                regionFilters.add(item);
            }
        }
        if (filterBean.tagsEntities != null && filterBean.tagsEntities.size() > 0) {
            tagFilters = new ArrayList();
            CalendarBean.FiltersEntity item;
            for (int i = 0, size = filterBean.tagsEntities.size(); i < size; i++) {
                item = new CalendarBean.FiltersEntity();
                item.key = filterBean.tagsEntities.get(i).name;
                item.value = filterBean.tagsEntities.get(i).name;
                item.count = "" + filterBean.tagsEntities.get(i).count;
                item.position = i + 1;
                tagFilters.add(item);
            }
        }
        if (filterBean.agesEntities != null && filterBean.agesEntities.size() > 0) {
            ageFilters = new ArrayList();
            CalendarBean.FiltersEntity item;
            for (int i = 0, size = filterBean.agesEntities.size();
                 i < size; i++) {
                item = new CalendarBean.FiltersEntity();
                item.key = filterBean.agesEntities.get(i).name;
                item.value = filterBean.agesEntities.get(i).name;
                item.count = "" + filterBean.agesEntities.get(i).count;
                item.position = i;
                ageFilters.add(item);
            }

        }

        if (filterBean.cityEntities != null && filterBean.cityEntities.size() > 0) {
            setCities(filterBean.cityEntities);
        }
    }

    /**
     * Copies each city into a new CityEntity numbered from 1 in position, records the ids in
     * cityIds, then rebuilds the city popup. A null or empty list changes nothing.
     */
    public final void setCities(List cities) {
        if (cities == null || cities.size() <= 0) return;
        cityIds = new ArrayList();
        cityFilters = new ArrayList();
        CityEntity cityEntity = null;
        for (int i = 0, size = cities.size(); i < size; i++) {
            cityEntity = new CityEntity();
            cityEntity.cid = ((CityEntity) cities.get(i)).cid;
            cityEntity.cname = ((CityEntity) cities.get(i)).cname;
            cityEntity.count = ((CityEntity) cities.get(i)).count;
            cityEntity.position = i + 1;
            cityIds.add(((CityEntity) cities.get(i)).cid);
            cityFilters.add(cityEntity);
        }
        showCityPopup();

    }

    /**
     * Inflates a new full-screen filter popup on every call. A touch on the popup's root view
     * closes it, and returning false leaves the touch unconsumed.
     */
    public final void createFilterPopup() {
        filterPopupView = inflater.inflate(2131494207, null);
        filterLayout = (RelativeLayout) ViewUtils.findChild(filterPopupView, 2131297697);
        regionCheckBox = (CheckBox) ViewUtils.findChild(filterPopupView, 2131298280);
        tagCheckBox = (CheckBox) ViewUtils.findChild(filterPopupView, 2131298281);
        ageCheckBox = (CheckBox) ViewUtils.findChild(filterPopupView, 2131298282);
        filterPopup = new MypopupWindow(filterPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        filterPopup.setTouchable(true);
        filterPopup.setAnimationStyle(2131886969);
        filterPopupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                filterPopup.dismiss();
                return false;
            }
        });
        // On close, pending picks are dropped and their labels lose the highlight unless they also
        // appear among the applied views. The filter button is marked active when any applied list
        // was non-empty at the moment of closing.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                boolean noFilterApplied
                        = appliedTags.isEmpty() && appliedAges.isEmpty() && appliedRegions.isEmpty();
                if (!pendingRegions.isEmpty()) {

                    pendingRegions.clear();
                    removeUnselected(pendingRegionViews, appliedRegionViews);
                }
                if (!pendingTags.isEmpty()) {

                    pendingTags.clear();
                    removeUnselected(pendingTagViews, appliedTagViews);
                }
                if (!pendingAges.isEmpty()) {
                    pendingAges.clear();
                    removeUnselected(pendingAgeViews, appliedAgeViews);
                }
                if (!noFilterApplied) {
                    filterButton.setSelected(true);
                } else {
                    filterButton.setSelected(false);
                }
            }
        });
    }

    /**
     * Row clicks do nothing here; taps reach clickView through the store views inside each row.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    /**
     * Refuses loading until loadEnabled is true; otherwise it sets the page, builds requestParams
     * from the current state and returns false. A load-more call, with isPullDown and hasMore,
     * advances pageIndex by pageSize. Any other call restarts at 0 and allows both pull directions
     * again. Example with pageSize 20: a refresh sends start=0 and limit=20, and the next
     * load-more sends start=20.
     */
    @Override
    public boolean isLoadBlocked() {
        if (!loadEnabled) return true;
        prepareRequestParams();
        if (isPullDown) {
            if (hasMore) {
                pageIndex += pageSize;
            }
        } else {
            hasMore = true;
            pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            pageIndex = 0;
        }
        requestParams = new HashMap<>();
        requestParams.put("start", "" + pageIndex);
        requestParams.put("limit", "" + pageSize);
        if (!TextUtils.isEmpty(clubName)) {
            requestParams.put("clubName", clubName);
        }
        if (!TextUtils.isEmpty(selectedDate)) {
            requestParams.put("day", selectedDate);
        }
        // Applied values go out as indexed keys. When none are applied, the single id from the
        // launch intent is sent as regions[0]. Tags and ages follow the same rule.
        int count = appliedRegions.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                requestParams.put("regions[" + i + "]", (String) appliedRegions.get(i));
            }
        } else {
            if (!TextUtils.isEmpty(regionId)) {
                requestParams.put("regions[0]", regionId);
            }
        }

        count = appliedTags.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                requestParams.put("tags[" + i + "]", (String) appliedTags.get(i));
            }
        } else {
            if (!TextUtils.isEmpty(tagId)) {
                requestParams.put("tags[0]", tagId);
            }
        }
        count = appliedAges.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                requestParams.put("ages[" + i + "]", (String) appliedAges.get(i));
            }
        } else {
            if (!TextUtils.isEmpty(ageId)) {
                requestParams.put("ages[0]", ageId);
            }
        }
        if (!TextUtils.isEmpty(cityId)) {
            requestParams.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(sortType)) {
            requestParams.put("sortType", sortType);
        }
        // The footer is removed before each request, and onRequestSucceeded adds it back when the
        // last page arrives.
        pullToRefreshView.getRefreshableView().removeFooterView(footerView);
        return false;
    }

    /**
     * Row adapter for the activity list. Each row shows brand, title, icon, age, points, label
     * images and the activity's stores.
     */
    public class MemberItemAdapter extends BaseItemAdapter {

        public MemberItemAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberItemViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(2131492984, parent, false);
                holder = new MemberItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MemberItemViewHolder) convertView.getTag();
            }

            MemberItemBean item = (MemberItemBean) getItem(position);
            bindView(holder, item);
            return convertView;
        }

        /**
         * Binds one activity row. An item without stores shows no store rows. Up to
         * two stores are shown inline, and the rest go into an expandable list.
         */
        public final void bindView(final MemberItemViewHolder holder, final MemberItemBean item) {
            List<MemberStoreBean> stores = item.memberStores;
            // A null store list counts as 0, which hides both inline store blocks and the more
            // toggle.
            final int count = stores == null ? 0 : stores.size();
            // The expanded store list starts hidden on every bind, because rows are recycled and
            // each bind creates a new, empty MemberStoreAdapter.
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.expandList.setVisibility(View.GONE);
            holder.store1View.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // 品牌
            if (!TextUtils.isEmpty(item.brand)) {
                holder.brandView.setText(item.brand);
            } else {
                holder.brandView.setText("");
            }
            // 标题
            if (!TextUtils.isEmpty(item.itemTitle)) {
                holder.titleView.setText(item.itemTitle);
            } else {
                holder.titleView.setText("");
            }
            // 图标
            holder.iconView.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, item.icon, holder.iconView);
            // 年龄
            if (!TextUtils.isEmpty(item.age)) {
                holder.ageView.setVisibility(View.VISIBLE);
                holder.ageView.setText(item.age);
            } else {
                holder.ageView.setVisibility(View.INVISIBLE);
            }
            // 积分
            if (!TextUtils.isEmpty(item.point)) {
                holder.pointView.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText(holder.pointView, item.point);
            } else {
                holder.pointView.setVisibility(View.INVISIBLE);
            }

            // labels
            if (item.labels != null && item.labels.size() > 0) {
                holder.labelLayout.removeAllViews();
                holder.labelLayout.setVisibility(View.VISIBLE);
                holder.labelLayout.setOrientation(LinearLayout.HORIZONTAL);
                int size = item.labels.size();
                ImageView iV = null;
                for (int i = 0; i < size; i++) {
                    iV = new ImageView(mContext);
                    iV.setLayoutParams(
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dip2px(mContext, 12.0F)));
                    holder.labelLayout.addView(iV);
                    ImageLoader.load(mContext, item.labels.get(i), iV);
                }
            } else {
                holder.labelLayout.setVisibility(View.GONE);
            }

            // 更新门店信息
            // 1st
            if (count > 0) {
                final MemberStoreBean store = item.memberStores.get(0);
                holder.store2View.setVisibility(View.VISIBLE);
                View storeInfoItem = ViewUtils.findChild(holder.store1View, 2131296385);
                ImageView logoView = (ImageView) ViewUtils.findChild(holder.store1View, 2131296384);
                TextView nameDesrc = (TextView) ViewUtils.findChild(holder.store1View, 2131296389);
                TextView kolView = (TextView) ViewUtils.findChild(holder.store1View, 2131296381);
                TextView addr = (TextView) ViewUtils.findChild(holder.store1View, 2131296382);
                if (!TextUtils.isEmpty(store.branchName)) {
                    nameDesrc.setText(store.branchName);
                } else {
                    nameDesrc.setText("");
                }
                if (store.kolnum > 0) {
                    // The recommender count is wrapped in bold, colored HTML and rendered by
                    // ViewUtils.setHtmlText. A count of zero or less clears the text.
                    String kolStr = "<b><font color='#08d1bd'><size fontsize='24'>" + store.kolnum +
                            "</size></font></b>" + "位体验师推荐";
                    ViewUtils.setHtmlText(kolView, kolStr);
                } else {
                    kolView.setText("");
                }
                // The address line is built from distanceTitle alone, so it ends up as that text
                // or empty.
                StringBuilder addrInfo = new StringBuilder();
                if (!TextUtils.isEmpty(store.distanceTitle)) {
                    if (!TextUtils.isEmpty(addrInfo.toString())) {
                        addrInfo.append(" ");
                    }
                    addrInfo.append(store.distanceTitle);
                }
                if (!TextUtils.isEmpty(addrInfo.toString())) {
                    addr.setText(addrInfo.toString());
                } else {
                    addr.setText("");
                }
                ImageLoader.load(mContext, store.imageUrl, logoView);
                // The store becomes the click tag that clickView opens with request code 43.
                storeInfoItem.setOnClickListener(ItemsListActivity.this);
                storeInfoItem.setTag(store);
            }

            // 2nd
            if (count > 1) {
                final MemberStoreBean store = item.memberStores.get(1);
                holder.store1View.setVisibility(View.VISIBLE);
                View storeInfoItem = ViewUtils.findChild(holder.store2View, 2131296385);
                ImageView logoView = (ImageView) ViewUtils.findChild(holder.store2View, 2131296384);
                TextView nameDesrc = (TextView) ViewUtils.findChild(holder.store2View, 2131296389);
                TextView kolView = (TextView) ViewUtils.findChild(holder.store2View, 2131296381);
                TextView addr = (TextView) ViewUtils.findChild(holder.store2View, 2131296382);
                if (!TextUtils.isEmpty(store.branchName)) {
                    nameDesrc.setText(store.branchName);
                } else {
                    nameDesrc.setText("");
                }
                if (store.kolnum > 0) {
                    String kolStr = "<b><font color='#08d1bd'><size fontsize='24'>" + store.kolnum +
                            "</size></font></b>" + "位体验师推荐";
                    ViewUtils.setHtmlText(kolView, kolStr);
                } else {
                    kolView.setText("");
                }
                StringBuilder addrInfo = new StringBuilder();
                if (!TextUtils.isEmpty(store.distanceTitle)) {
                    if (!TextUtils.isEmpty(addrInfo.toString())) {
                        addrInfo.append(" ");
                    }
                    addrInfo.append(store.distanceTitle);
                }
                if (!TextUtils.isEmpty(addrInfo.toString())) {
                    addr.setText(addrInfo.toString());
                } else {
                    addr.setText("");
                }
                ImageLoader.load(mContext, store.imageUrl, logoView);
                storeInfoItem.setOnClickListener(ItemsListActivity.this);
                storeInfoItem.setTag(store);
            } else {
                holder.store2View.setVisibility(View.GONE);
            }

            // A new adapter is made per bind, so the expanded state never carries over between
            // recycled rows. Whether the adapter is empty serves as the toggle state.
            final MemberStoreAdapter storeAdapter = new MemberStoreAdapter(mContext);

            // 更多门店
            if (count <= 2) {
                holder.moreLayout.setVisibility(View.GONE);
            } else {
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.moreText.setText("" + String.format(otherStoresFormat, count - 2));
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (storeAdapter.isEmpty()) {
                            List<MemberStoreBean> dataList = item.memberStores.subList(2, item.memberStores.size());
                            holder.expandList.setVisibility(View.VISIBLE);
                            storeAdapter.appendData(dataList);
                            holder.expandList.setAdapter(storeAdapter);
                            ViewUtils.setListViewHeightBasedOnChildren(holder.expandList);
                            holder.moreText.setText("收起");
                        } else {
                            storeAdapter.clear();
                            holder.expandList.setVisibility(View.GONE);
                            holder.moreText.setText("" + String.format(otherStoresFormat, count - 2));
                        }

                    }
                });
            }

        }

        /**
         * Caches a row's child views once per inflated row. store1View and store2View are the two
         * inline store blocks that bindView searches by the store view ids.
         */
        public class MemberItemViewHolder {
            public LinearLayout infoLayout;
            public TextView kolTextView;
            public TextView distanceTextView;
            public TextView brandView;
            public TextView titleView;
            public ListView expandList;
            public TextView moreText;
            public LinearLayout moreLayout;

            public LinearLayout labelLayout;
            public ImageView iconView;
            public TextView ageView;
            public TextView pointView;

            public View store1View;
            public View store2View;

            public MemberItemViewHolder(View convertView) {
                infoLayout = (LinearLayout) ViewUtils.findChild(convertView, 2131299426);
                kolTextView = (TextView) ViewUtils.findChild(convertView, 2131296381);
                distanceTextView = (TextView) ViewUtils.findChild(convertView, 2131296382);
                brandView = (TextView) ViewUtils.findChild(convertView, 2131300655);
                titleView = (TextView) ViewUtils.findChild(convertView, 2131300577);
                expandList = (ListView) ViewUtils.findChild(convertView, 2131299419);
                moreText = (TextView) ViewUtils.findChild(convertView, 2131300614);
                moreLayout = (LinearLayout) ViewUtils.findChild(convertView, 2131300615);
                labelLayout = (LinearLayout) ViewUtils.findChild(convertView, 2131298410);
                iconView = (ImageView) ViewUtils.findChild(convertView, 2131301482);
                ageView = (TextView) ViewUtils.findChild(convertView, 2131297580);
                pointView = (TextView) ViewUtils.findChild(convertView, 2131297581);
                store1View = ViewUtils.findChild(convertView, com.horcrux.svg.R.id.item1);
                store2View = ViewUtils.findChild(convertView, com.horcrux.svg.R.id.item2);
            }
        }

    }

    /**
     * Closes any popup still showing so none stays attached to the finished activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        if (cityPopup != null && cityPopup.isShowing()) {
            cityPopup.dismiss();
        }
        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
        }
    }

    /**
     * Adapter for a row's expanded extra stores. Each entry shows name, recommender count,
     * distance, logo and up to three special offers, and carries its store as click tag for
     * clickView.
     */
    public class MemberStoreAdapter extends BaseItemAdapter {

        public MemberStoreAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberStoreViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(2131493379, parent, false);
                holder = new MemberStoreViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MemberStoreViewHolder) convertView.getTag();
            }
            MemberStoreBean item = (MemberStoreBean) getItem(position);
            bindView(holder, item);
            return convertView;
        }

        public class MemberStoreViewHolder {
            public LinearLayout rootLayoutHolder;
            public RelativeLayout rootView;
            public ImageView logoView;
            public TextView nameView;
            public TextView kolView;
            public TextView distanceView;
            public LinearLayout special1Layout;
            public LinearLayout special2Layout;
            public LinearLayout special3Layout;

            public ImageView special1Icon;
            public ImageView special2Icon;
            public ImageView special3Icon;
            public TextView special1Text;
            public TextView special2Text;
            public TextView special3Text;

            public MemberStoreViewHolder(View convertView) {
                rootLayoutHolder = (LinearLayout) ViewUtils.findChild(convertView, 2131298494);
                // The holder hides this block in every inflated row, and bindView never shows it
                // again.
                rootLayoutHolder.setVisibility(View.GONE);
                rootView = (RelativeLayout) ViewUtils.findChild(convertView, 2131296385);
                logoView = (ImageView) ViewUtils.findChild(convertView, 2131296384);
                nameView = (TextView) ViewUtils.findChild(convertView, 2131296389);
                kolView = (TextView) ViewUtils.findChild(convertView, 2131296381);
                distanceView = (TextView) ViewUtils.findChild(convertView, 2131296382);
                special1Layout = (LinearLayout) ViewUtils.findChild(convertView, 2131298488);
                special2Layout = (LinearLayout) ViewUtils.findChild(convertView, 2131298489);
                special3Layout = (LinearLayout) ViewUtils.findChild(convertView, 2131298490);

                special1Icon = (ImageView) ViewUtils.findChild(convertView, 2131298485);
                special2Icon = (ImageView) ViewUtils.findChild(convertView, 2131298486);
                special3Icon = (ImageView) ViewUtils.findChild(convertView, 2131298487);
                special1Text = (TextView) ViewUtils.findChild(convertView, 2131298491);
                special2Text = (TextView) ViewUtils.findChild(convertView, 2131298492);
                special3Text = (TextView) ViewUtils.findChild(convertView, 2131298493);
            }

        }

        public final void bindView(final MemberStoreViewHolder holder, final MemberStoreBean item) {
            if (!TextUtils.isEmpty(item.branchName)) {
                holder.nameView.setText(item.branchName);
            } else {
                holder.nameView.setText("");
            }
            if (item.kolnum > 0) {
                String kolStr = "<b><font color='#08d1bd'><size fontsize='24'>" + item.kolnum +
                        "</size></font></b>" + "位体验师推荐";
                ViewUtils.setHtmlText(holder.kolView, kolStr);
            } else {
                holder.kolView.setText("");
            }

            StringBuilder addrInfo = new StringBuilder();
            if (!TextUtils.isEmpty(item.distanceTitle)) {
                if (!TextUtils.isEmpty(addrInfo.toString())) {
                    addrInfo.append(" ");
                }
                addrInfo.append(item.distanceTitle);
            }
            if (!TextUtils.isEmpty(addrInfo.toString())) {
                holder.distanceView.setText(addrInfo.toString());
            } else {
                holder.distanceView.setText("");
            }
            ImageLoader.load(mContext, item.imageUrl, holder.logoView);
            holder.rootView.setOnClickListener(ItemsListActivity.this);
            holder.rootView.setTag(item);
            List<ClubSpecialItemBean> specials = item.memberSpecials;
            // Only the first three specials are shown. A missing special hides its slot, and a
            // null list hides all three.
            if (specials != null) {
                int specialSize = specials.size();
                if (specialSize > 0) {
                    holder.special1Layout.setVisibility(View.VISIBLE);
                    holder.special1Text.setText(item.memberSpecials.get(0).title);
                    ImageLoader.load(mContext, item.memberSpecials.get(0).clubIcon, holder.special1Icon);
                } else {
                    holder.special1Layout.setVisibility(View.GONE);
                }
                if (specialSize > 1) {
                    holder.special2Layout.setVisibility(View.VISIBLE);
                    holder.special2Text.setText(item.memberSpecials.get(1).title);
                    ImageLoader.load(mContext, item.memberSpecials.get(1).clubIcon, holder.special2Icon);
                } else {
                    holder.special2Layout.setVisibility(View.GONE);
                }
                if (specialSize > 2) {
                    holder.special3Layout.setVisibility(View.VISIBLE);
                    holder.special3Text.setText(item.memberSpecials.get(2).title);
                    ImageLoader.load(mContext, item.memberSpecials.get(2).clubIcon, holder.special3Icon);
                } else {
                    holder.special3Layout.setVisibility(View.GONE);
                }
            } else {
                holder.special1Layout.setVisibility(View.GONE);
                holder.special2Layout.setVisibility(View.GONE);
                holder.special3Layout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Rows for the city popup. The row at cityIndex gets the highlight text and divider color.
     */
    public class CityAdapter extends BaseItemAdapter {

        public LayoutInflater cityInflater = LayoutInflater.from(mContext);

        public CityAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityViewHolder holder = null;
            if (convertView == null) {
                convertView = cityInflater.inflate(2131492982, parent, false);
                holder = new CityViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }

            CityEntity item = (CityEntity) getItem(position);
            bindView(holder, item, position);

            return convertView;
        }

        /**
         * cityIndex is read at bind time, so the highlight follows the field whenever rows are
         * redrawn. An empty city name clears the text without changing the colors or the tag.
         */
        public final void bindView(CityViewHolder holder, CityEntity item, int position) {
            if (!TextUtils.isEmpty(item.cname)) {
                int colorCity = ItemsListActivity.this.getResources().getColor(2131100220);
                int colorDivider = ItemsListActivity.this.getResources().getColor(2131100174);
                int colorCityNormal = ItemsListActivity.this.getResources().getColor(2131100361);
                if (position == cityIndex) {
                    holder.nameView.setText(item.cname);
                    holder.nameView.setTextColor(colorCity);
                    holder.dividerView.setBackgroundColor(colorCity);
                } else {
                    holder.nameView.setTextColor(colorCityNormal);
                    holder.nameView.setText(item.cname);
                    holder.dividerView.setBackgroundColor(colorDivider);
                }

                holder.nameView.setTag(item);
            } else {
                holder.nameView.setText("");
            }
        }

        public class CityViewHolder {
            public TextView nameView;
            public View dividerView;

            public CityViewHolder(View convertView) {
                nameView = (TextView) ViewUtils.findChild(convertView, 2131297124);
                dividerView = ViewUtils.findChild(convertView, 2131297113);
            }
        }

    }


}
