/*
 * Shows a pageable list of pass-card events that the user narrows by city, by a day from a
 * two-month calendar, and by region, theme and age tags plus three checkboxes. initView reads the
 * card parameters and the saved city and calls loadCalendar. Its success builds the calendar
 * popup, the bind hint and the city popup (which calls loadFilters), then sets filterPending and
 * requests the list. isLoadBlocked rebuilds requestParams from the shared selection fields before
 * each list request, and onRequestSucceeded replaces or appends rows. Popup, button and row clicks
 * are routed to clickView by view id.
 */
package com.telnetor.android.ui.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.event.bean.CalendarBean;
import com.telnetor.android.ui.event.bean.CitysEntity;
import com.telnetor.android.ui.event.bean.EnventsBean;
import com.telnetor.android.ui.event.bean.TotalFilterBean;
import com.telnetor.android.ui.sale.bean.AppointsummaryEntity;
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.ralrazo.grid.CalendarUtil;
import com.ralrazo.grid.GridBounds;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.image.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;

/**
 * Event list screen built on BaseListActivity with EnventsBean rows. The adapter,
 * pullToRefreshView, pageIndex, pageSize, hasMore, isPullDown, requestParams, listUrl, gson,
 * showOnlyView and the v_* state views used below are inherited, not declared here. The activity
 * itself is passed as the click listener for popup layers, buttons, calendar days and appointment
 * rows, and those clicks are handled by the matching case in clickView.
 */
public class EventNewListActivity extends BaseListActivity<EnventsBean> {
    /**
     * Anchor under which both the calendar popup and the filter popup drop down.
     */
    public View popupAnchorView;
    /**
     * Anchor for the city popup, which is shown with showAsDropDown when cityText is tapped.
     */
    public View cityAnchorView;
    /**
     * Toggles the calendar popup. A day click sets its text to the picked date, and resetFilters
     * puts back "活动日历". The popup's dismiss listener unchecks it, so the box stays in step with
     * the popup.
     */
    public CheckBox calendarCheckBox;
    /**
     * Toggles the filter popup; that popup's dismiss listener unchecks it again when the panel
     * closes.
     */
    public CheckBox filterCheckBox;
    /**
     * Shows the event count through inventoryFormat: the list total after each successful list
     * reply, or the clicked day's inventory right after a day click.
     */
    public TextView inventoryText;
    public TextView cityText;
    public TextView myAppointText;
    /**
     * Last successful calendar reply. It stays null until loadCalendar succeeds, and
     * initCalendarData, createMonthGrid and updateBindView dereference it, so they are reached
     * only from that success path.
     */
    public CalendarBean calendarBean;//日历数据
    public RelativeLayout filterListLayout;
    @APIService
    PassService passService;
    /**
     * Last non-null filter reply; setupFilterViews turns it into the three label lists of the
     * filter panel.
     */
    public TotalFilterBean filterBean;//筛选数据
    /**
     * CitysEntity copies made by setCityList, each with position set to its index plus one. It is
     * read by setupCityPopup, the city row click handler and CityAdapter.
     */
    public List cityList;
    public ArrayList cityNames;
    public RelativeLayout bindLayout;
    public ImageView bindCloseIcon;
    public TextView bindHintText;

    /**
     * Card number taken from the launch parameter "cardNo" in initView and sent with the calendar,
     * filter and list requests whenever it is not empty.
     */
    public String cardNo;
    /**
     * City id sent with all three requests. It starts from the "cityId" preference, then
     * setupCityPopup and the city row click overwrite it from cityList.
     */
    public String cityId;
    /**
     * Starts as an empty string, which every request leaves out; initView replaces it with the
     * "passcardId" launch parameter.
     */
    public String passcardId = "";
    /**
     * Name of the chosen city. It starts from the "cityName" preference and is matched against the
     * city keys in setupCityPopup to pick the starting city.
     */
    public String cityName;
    /**
     * Loading placeholder that setLoadingState shows in place of the list.
     */
    public View loadingView;
    /**
     * City drop-down, rebuilt by setupCityPopup each time setCityList receives a non-empty list.
     */
    public MypopupWindow cityPopup;
    public RelativeLayout cityCloseLayout;

    //日历布局
    public RelativeLayout calendarCloseLayout;
    public ImageView prevMonthButton;//箭头
    public ImageView nextMonthButton;//箭头
    /**
     * Pager with one month grid per page; CalendarPagerAdapter supplies its two pages.
     */
    public MyViewPager calendarPager = null;
    public CalendarPagerAdapter calendarPagerAdapter = null;
    /**
     * Adapter of a month grid. createMonthGrid points it at the newest grid and setPrimaryItem at
     * the visible page, and the day click handler marks the picked day through it.
     */
    public CalendarDayAdapter dayAdapter = null;
    /**
     * Day list of the grid that createCalendarPopup finds for the current page.
     */
    public List dayInfos = null;//日历列表
    /**
     * Day list of whichever month initCalendarData or createMonthGrid built last, so it need not
     * match the page on screen.
     */
    public List dayInfoList = null;//每月日期列表
    /**
     * Calendar drop-down; it is null until the first calendar reply, so the checkbox toggle has no
     * effect before that.
     */
    public MypopupWindow calendarPopup;

    //筛选面板
    public MypopupWindow filterPopup;
    /**
     * The panel view and its popup are both replaced by createFilterPanel on every non-null filter
     * reply.
     */
    public View filterPanelView;
    public RelativeLayout filterPanelCloseLayout;
    public RelativeLayout filterHeaderLayout;
    /**
     * Created by createFilterPanel and replaced on every filter reply. Until the first panel
     * exists they are null, and isLoadBlocked then sends "false" for all three flags.
     */
    public CheckBox canAppointCheckBox, recentlyLaunchedCheckBox, vipExclusiveCheckBox;
    /**
     * Label entries built by buildFilterItems; the region and theme lists start with a "全部" entry
     * at position 0, while the age list has none.
     */
    public List regionFilters;//地区筛选数据
    public List tagFilters;//主题筛选数据
    public List ageFilters;//年龄筛选数据

    /**
     * Day of month that the calendar marks as picked; initCalendarData sets it to today and a day
     * click sets it to the clicked day.
     */
    public int selectedDay = 0;//选中日期
    /**
     * Picked day as DateInfo.getDateToString gives it. Empty means no date filter, so
     * isLoadBlocked and loadFilters leave the date out.
     */
    public String targetDay = "";//选中日期路径参数

    /**
     * Year and month of calendar page 0, set to the current month by initCalendarData. Each page
     * shows this month moved forward by its page index through CalendarUtil.addMonths.
     */
    public int startYear;
    public int startMonth;
    public int pageIndex2 = 0;//翻页标识

    public int todayDate;

    /**
     * Index into cityList of the chosen city, which CityAdapter paints blue. It starts at 0.
     */
    public int selectedCityIndex;
    /**
     * The three view lists run in step with the key lists below. A label tap adds or removes the
     * TextView and its key together, and clearSelection deselects every view and empties both
     * lists.
     */
    public ArrayList selectedRegionViews = new ArrayList();//地区选中view
    public ArrayList selectedTagViews = new ArrayList();//主题选中view
    public ArrayList selectedAgeViews = new ArrayList();//年龄选中view

    /**
     * Keys sent as regions[i], tags[i] and ages[i]. Each is a label's key cut before the first
     * "(", so "Name(5)" is stored as "Name".
     */
    public ArrayList selectedRegionKeys = new ArrayList();//选中的key
    public ArrayList selectedTagKeys = new ArrayList();
    public ArrayList selectedAgeKeys = new ArrayList();

    /**
     * Set by a day click. While set, createCalendarPopup marks selectedDay again in the rebuilt
     * calendar; resetFilters clears it.
     */
    public boolean dateFiltered = false;//日历过滤标志
    /**
     * Makes createMonthGrid read today's day of month into todayDate only for the first grid it
     * builds.
     */
    public boolean calendarInitialized = false;
    /**
     * selectedRegionView and selectedTagView hold the "全部" label last tapped in their row, which
     * is deselected when a specific entry is picked.
     */
    public TextView selectedRegionView, selectedTagView, selectedAgeView;
    /**
     * Any message shows the "没有更多活动" toast, ends the refresh spinner and drops to pull-from-start
     * only, so pulling up no longer loads more. isLoadBlocked restores BOTH on the next fresh,
     * non-append request.
     */
    public Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtils.show("没有更多活动");
            pullToRefreshView.onRefreshComplete();
            pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    };

    /**
     * Filled with the list total or a day's inventory; with 12 it reads "共有12场活动正在预约".
     */
    public String inventoryFormat = "共有%s场活动正在预约";
    /**
     * Filled with the number of stores beyond the first two; an event with 5 stores shows "其它3门店".
     */
    public String otherStoreFormat = "其它%s门店";
    /**
     * Pager page on screen, 0 for the start month and 1 for the next. The arrows step from it and
     * createCalendarPopup reopens on it; resetFilters puts it back to 0.
     */
    public int currentPageIndex = 0;
    /**
     * Grid most recently built by createMonthGrid.
     */
    public GridView currentGrid = null;
    /**
     * Grid of the visible page, set by setPrimaryItem or found by id in createCalendarPopup; the
     * day click handler sets dayAdapter on it again.
     */
    public GridView selectedGrid = null;
    /**
     * Set to true only in the calendar success callback and never reset here, so once one calendar
     * load has succeeded, later list requests are no longer held back.
     */
    public boolean filterPending = false;//日历数据加载完成后才允许请求列表

    /**
     * Clears the date filter and every region, theme and age selection, and sends the calendar
     * back to its first page. The three checkboxes are left alone; resetCheckBoxes handles them.
     * It runs when the city changes, before the calendar, filters and list are reloaded.
     */
    public final void resetFilters() {
        // 重置日期
        targetDay = "";
        currentPageIndex = 0;
        dateFiltered = false;
        calendarCheckBox.setText("活动日历");

        // 重置所有选中的过滤项
        selectedTagKeys.clear();
        // clearSelection still deselects every stored view even though the key list is already
        // empty, because it walks the view list and empties it only afterwards.
        clearSelection(selectedTagViews, selectedTagKeys);

        selectedAgeKeys.clear();
        clearSelection(selectedAgeViews, selectedAgeKeys);

        selectedRegionKeys.clear();
        clearSelection(selectedRegionViews, selectedRegionKeys);
    }

    /**
     * 取消指定列表中的所有选中状态
     *
     * @param views 存储选中视图的ArrayList
     * @param keys  存储对应键值的ArrayList
     */
    public final void clearSelection(ArrayList views, ArrayList keys) {
        // Does nothing if either list is null. Every stored view must be a TextView, which is what
        // the label click handlers add. Example: two selected theme labels become unselected, and
        // both lists end empty.
        if (views != null && keys != null) {
            int size = views.size();
            for (int i = 0; i < size; i++) {
                TextView view = (TextView) views.get(i);
                view.setSelected(false);
            }
            // 清空所有相关列表
            views.clear();
            keys.clear();
        }
    }

    /**
     * 重置所有复选框为未选中状态
     */
    public final void resetCheckBoxes() {
        // Each box exists only after createFilterPanel has run, hence the null checks. Unchecking
        // here changes only the panel; the list is fetched again only on confirm.
        if (canAppointCheckBox != null) {
            canAppointCheckBox.setChecked(false);
        }
        if (recentlyLaunchedCheckBox != null) {
            recentlyLaunchedCheckBox.setChecked(false);
        }
        if (vipExclusiveCheckBox != null) {
            vipExclusiveCheckBox.setChecked(false);
        }
    }

    /**
     * Requests the calendar for the card and the current cityId, sending only non-empty values. On
     * success it stores the reply and shows the content. A non-null reply rebuilds the calendar,
     * bind hint and city popup before opening the list, and a failure swaps the whole screen to
     * the load-failed view.
     */
    public final void loadCalendar(String cardNo, String passcardId) {
        String requestUrl = String.format("%s%s", AppConfig.baseUrl, "passcard/calendar.html");
        HashMap params = new HashMap();
        if (!TextUtils.isEmpty(cardNo)) {
            params.put("cardNo", cardNo);
        }
        if (!TextUtils.isEmpty(passcardId)) {
            params.put("passcardId", passcardId);
        }
        if (!TextUtils.isEmpty(cityId)) {
            params.put("cityId", "" + cityId);
        }
        HttpUtil.request(this, passService.passCardCalendar(params), new HttpResponse<CalendarBean>() {
            @Override
            public void onSuccess(CalendarBean result) {
                calendarBean = result;
                showOnlyView(v_content);
                // For a non-null reply, initCalendarData runs before createCalendarPopup, since
                // the popup and the pager's grids read startYear, startMonth and selectedDay set
                // there.
                if (calendarBean != null) {
                    myAppointText.setVisibility(View.VISIBLE);
                    calendarCheckBox.setVisibility(View.VISIBLE);
                    filterCheckBox.setVisibility(View.VISIBLE);
                    // 初始化日历数据
                    initCalendarData();
                    // 创建日历弹窗
                    createCalendarPopup();
                    updateBindView();
                    // setCityList rebuilds the city popup, which also settles cityId and starts
                    // loadFilters, so the list request below goes out with the chosen city.
                    setCityList(calendarBean.citys);
                    // Opens the gate checked by isLoadBlocked, then fetches the first page.
                    filterPending = true;
                    requestData();
                } else {
                    // A null reply hides the my-appointments, calendar and filter controls, and
                    // filterPending is left as it was.
                    myAppointText.setVisibility(View.GONE);
                    calendarCheckBox.setVisibility(View.GONE);
                    filterCheckBox.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // A failed calendar load replaces the whole content with the load-failed view.
                showOnlyView(v_loadfailed);
            }
        });
    }

    /**
     * Requests label counts for the card, the city and, when one is picked, the day (sent as
     * "date"). Every non-null reply rebuilds the whole filter panel and popup through
     * setupFilterViews. A failure shows the load-failed view over the whole screen even when the
     * list itself has loaded.
     */
    public final void loadFilters(String cardNo, String cityId, String passcardId, String targetDay) {
        HashMap params = new HashMap();
        if (!TextUtils.isEmpty(cardNo)) {
            params.put("cardNo", cardNo);
        }
        if (!TextUtils.isEmpty(passcardId)) {
            params.put("passcardId", passcardId);
        }
        if (!TextUtils.isEmpty(cityId)) {
            params.put("cityId", "" + cityId);
        }
        if (!TextUtils.isEmpty(targetDay)) {
            params.put("date", "" + targetDay);
        }
        HttpUtil.request(this, passService.passCardFilter(params), new HttpResponse<TotalFilterBean>() {
            @Override
            public void onSuccess(TotalFilterBean result) {
                filterBean = result;
                if (filterBean != null) {
                    // 从服务器数据初始化过滤器选项
                    setupFilterViews(filterBean);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                showOnlyView(v_loadfailed);
            }
        });
    }

    /**
     * A failed list request also swaps the screen to the load-failed view.
     */
    @Override
    public void onRequestFailed(int requestCode, String failMsg) {
        super.onRequestFailed(requestCode, failMsg);
        showOnlyView(v_loadfailed);
    }

    /**
     * Builds the full-screen city drop-down from cityList, chooses the starting city, asks for
     * that city's filters and wires row taps to a full reload for the tapped city.
     */
    public final void setupCityPopup() {
        View contentView = inflater.inflate(R.layout.pass_calendar_city_item, null);
        ListView cityListView = (ListView) ViewUtils.findChild(contentView, R.id.list_view);//城市列表
        cityCloseLayout = (RelativeLayout) ViewUtils.findChild(contentView, R.id.city_close_layout);//阴影背景层
        cityCloseLayout.setOnClickListener(this);
        // MATCH_PARENT both ways and focusable; the empty BitmapDrawable background together with
        // setOutsideTouchable lets a tap outside close the popup.
        cityPopup = new MypopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        cityPopup.setAnimationStyle(R.style.profileDialog);
        cityPopup.setTouchable(true);
        cityPopup.setOutsideTouchable(true);
        cityPopup.setBackgroundDrawable(new BitmapDrawable());

        // Each pass first shows the first city's name and id, then stops at the city whose key
        // equals cityName. With cityName matching the second of three cities, pass 0 shows the
        // first city and pass 1 matches, sets selectedCityIndex to 1 and switches the text and
        // cityId to the second. With no match the first city stays shown and selectedCityIndex
        // keeps its old value.
        int cityLen = cityList.size();
        for (int i = 0; i < cityLen; i++) {
            cityText.setText(((CitysEntity) cityList.get(0)).key);
            cityId = ((CitysEntity) cityList.get(0)).value;
            cityText.setVisibility(View.VISIBLE);
            inventoryText.setVisibility(View.VISIBLE);

            if (TextUtils.equals(cityName, ((CitysEntity) cityList.get(i)).key)) {
                selectedCityIndex = i;
                cityText.setText(cityName);
                cityId = ((CitysEntity) cityList.get(i)).value;
                break;
            }
        }

        //初始化时也需要根据城市id获取主题，地区和年龄筛选信息
        loadFilters(cardNo, cityId, passcardId, targetDay);
        // One row height per city plus one extra: three cities give four times the px value of
        // 42dp.
        int listViewHeight = (ViewUtils.dp2px(mContext, 42) * (cityLen + 1));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listViewHeight);//动态设置listview的高度
        cityListView.setLayoutParams(params);

        CityAdapter cityAdapter = new CityAdapter(mContext);
        // Rows are bound from the same cityList objects that the click handler reads by position.
        cityAdapter.addAll(cityList);
        cityListView.setAdapter(cityAdapter);

        // 设置城市下拉列表的点击事件
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order matters: the loading view shows first, and resetFilters clears the old
                // city's day and labels before the new calendar, filter and list requests read
                // them.
                setLoadingState(true);
                String cityName = ((CitysEntity) cityList.get(position)).key;
                // cityId changes even when the tapped name is empty; the name, the header text and
                // selectedCityIndex change only for a non-empty name.
                cityId = ((CitysEntity) cityList.get(position)).value;
                if (!TextUtils.isEmpty(cityName)) {
                    cityText.setText(cityName);
                    EventNewListActivity.this.cityName = cityName;
                    selectedCityIndex = position;
                }

                // 切换城市时重置所有过滤条件
                resetFilters();

                //切换城市重新日历和筛选面板
                loadCalendar(cardNo, passcardId);
                // loadFilters reads targetDay after resetFilters has emptied it, so no date is
                // sent.
                loadFilters(cardNo, cityId, passcardId, targetDay);
                // isPullDown false makes isLoadBlocked restart from page 0. loadCalendar's success
                // calls requestData again, so a second fresh request follows this one.
                isPullDown = false;
                requestData();
                EventNewListActivity.this.adapter.notifyDataSetChanged();
                cityPopup.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

    }

    /**
     * Parses the list reply with Gson into ResponseEntity<UserCollections<EnventsBean>>, then
     * shows the content and hides the loading views before the reply code is checked.
     */
    @Override
    public void onRequestSucceeded(String ret) {
        super.onRequestSucceeded(ret);
        Type type = new TypeToken<ResponseEntity<UserCollections<EnventsBean>>>() {
        }.getType();
        ResponseEntity<UserCollections<EnventsBean>> entity = (ResponseEntity<UserCollections<EnventsBean>>) gson.fromJson(ret, type);
        showOnlyView(v_content);
        // Writes the "vipBoolean" preference as true the first time content is visible after a
        // list reply; later replies find it already set and skip the write.
        if (v_content.isShown() && !PrefsUtils.getBoolean(mContext, "vipBoolean", false, null)) {
            PrefsUtils.putBoolean(mContext, "vipBoolean", true, null);
        }
        setLoadingState(false);
        pullToRefreshView.onRefreshComplete();
        // The loading view and the refresh spinner are already reset at this point, so a non-200
        // reply, or one without data, leaves the current list showing.
        if (entity == null || entity.code != 200 || entity.data == null)
            return;

        UserCollections<EnventsBean> result = entity.data;
        // Shows result.total in the count line even when result.result is null.
        inventoryText.setText(String.format(inventoryFormat, result.total) + "");
        if (result.result != null) {
            // A fresh request replaces the rows, or clears them for an empty page. An append
            // request adds rows and, when the page is empty, posts to emptyHandler with no delay
            // to stop further loading.
            if (!isPullDown) {
                if (!result.result.isEmpty()) {
                    this.adapter.setData(result.result);
                } else {
                    this.adapter.clear();
                }

            } else {
                this.adapter.addAll(result.result);
                if (result.result.size() == 0) {
                    emptyHandler.sendEmptyMessageDelayed(1, 0);
                }
            }
        }
    }

    /**
     * The bind hint shows only when the card needs binding (bindVerify) and is not bound yet. Its
     * tag carries bindUrl, which the bind_layout click opens.
     */
    public final void updateBindView() {
        if (calendarBean.bindVerify && !calendarBean.isBind) {
            bindLayout.setVisibility(View.VISIBLE);
            bindLayout.setOnClickListener(this);
            bindLayout.setTag(calendarBean.bindUrl);
        } else {
            bindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Anchors the calendar on the current year and month, marks today, and builds this month's day
     * list from the reply's stocks, targetDay and lastDay. If CalendarUtil.buildMonth throws, the
     * activity finishes.
     */
    public void initCalendarData() {
        startYear = CalendarUtil.getCurrentYear();
        startMonth = CalendarUtil.getCurrentMonth();
        selectedDay = CalendarUtil.getCurrentDayOfMonth();

        String yearString = CalendarUtil.formatMonthStart(startYear, startMonth);
        try {
            dayInfoList = CalendarUtil.buildMonth(yearString, startMonth, calendarBean.stocks, calendarBean.targetDay, calendarBean.lastDay);//取今月日期
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Builds the grid for the month that lies position pages after startYear/startMonth, with year
     * and month worked out by CalendarUtil.addMonths. A build failure finishes the activity. The
     * grid gets its own CalendarDayAdapter, whose day clicks come back to the activity.
     */
    public final GridView createMonthGrid(int position) {
        int currentYear = CalendarUtil.addMonths(position, startYear, startMonth, "year");
        int currentMonth = CalendarUtil.addMonths(position, startYear, startMonth, "month");
        String yearString = CalendarUtil.formatMonthStart(currentYear, currentMonth);
        try {
            dayInfoList = CalendarUtil.buildMonth(yearString, currentMonth, calendarBean.stocks, calendarBean.targetDay, calendarBean.lastDay);//得到每个月的日期列表
        } catch (Exception e1) {
            finish();
        }
        if (!calendarInitialized) {
            calendarInitialized = true;
            todayDate = CalendarUtil.getCurrentDayOfMonth();//取今天的天
        }
        currentGrid = new GridView(this);
        dayAdapter = new CalendarDayAdapter(this, dayInfoList);
        // Day clicks reach the item_layout case of clickView, which reads the DateInfo stored
        // under R.id.tag_first.
        dayAdapter.setDayClickListener(this);
        currentGrid.setAdapter(dayAdapter);
        // Seven columns, one row per week.
        currentGrid.setNumColumns(7);//7列
        currentGrid.setVerticalSpacing(0);
        // A transparent selector, so the tap highlight does not cover the day's own colours.
        currentGrid.setSelector(new ColorDrawable(0));
        currentGrid.setGravity(Gravity.CENTER);
        return currentGrid;
    }

    /**
     * Runs before each list request and returns true to hold it, or false after filling listUrl
     * and requestParams. While filterPending is false it holds every request without touching
     * paging.
     */
    @Override
    public boolean isLoadBlocked() {
        if (!this.filterPending) {
            return true;
        }
        prepareRequestParams();
        // An append request moves start forward by one page: with pageSize 10, start goes 0, 10,
        // 20. When hasMore is false, the request is held and emptyHandler fires 1.5 s later.
        if (this.isPullDown) {
            if (!this.hasMore) {
                emptyHandler.sendEmptyMessageDelayed(1, 1500);
                return true;
            }
            this.pageIndex += this.pageSize;
        } else {
            // A fresh request starts over at 0, allows pulling both ways again and assumes there
            // are more pages.
            this.hasMore = true;
            this.pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            this.pageIndex = 0;
        }

        // A new map each time, so keys from earlier selections, such as regions[2] after going
        // from three regions to one, never linger.
        this.requestParams = new HashMap();
        this.requestParams.put("start", "" + this.pageIndex);
        this.requestParams.put("limit", "" + this.pageSize);
        if (!TextUtils.isEmpty(this.targetDay)) {
            this.requestParams.put("targetDay", "" + this.targetDay);
        }
        if (!TextUtils.isEmpty(this.cardNo)) {
            this.requestParams.put("cardNo", "" + this.cardNo);
        }
        if (!TextUtils.isEmpty(this.passcardId)) {
            this.requestParams.put("passcardId", "" + this.passcardId);
        }
        // Checkboxes that do not exist yet count as unchecked.
        if (canAppointCheckBox == null) {
            this.requestParams.put("canAppoint", "false");
        } else {
            this.requestParams.put("canAppoint", "" + canAppointCheckBox.isChecked());
        }
        if (recentlyLaunchedCheckBox == null) {
            this.requestParams.put("isRecentlyLaunched", "false");
        } else {
            this.requestParams.put("isRecentlyLaunched", "" + recentlyLaunchedCheckBox.isChecked());
        }
        if (vipExclusiveCheckBox == null) {
            this.requestParams.put("isVipExclusive", "false");
        } else {
            this.requestParams.put("isVipExclusive", "" + vipExclusiveCheckBox.isChecked());
        }

        // Indexed keys: picked regions "A" and "B" go out as regions[0]=A and regions[1]=B, and
        // themes and ages follow the same pattern.
        int regionSize = selectedRegionKeys.size();
        for (int i = 0; i < regionSize; i++) {
            this.requestParams.put("regions[" + i + "]", (String) selectedRegionKeys.get(i));
        }
        int tagSize = selectedTagKeys.size();
        for (int i = 0; i < tagSize; i++) {
            this.requestParams.put("tags[" + i + "]", (String) selectedTagKeys.get(i));
        }
        int ageSize = selectedAgeKeys.size();
        for (int i = 0; i < ageSize; i++) {
            this.requestParams.put("ages[" + i + "]", (String) selectedAgeKeys.get(i));
        }

        if (!TextUtils.isEmpty(cityId)) {
            this.requestParams.put("cityId", cityId);
        }

        return false;
    }

    /**
     * Copies each city into a new CitysEntity with position index+1, then rebuilds the city popup.
     * A null or empty list leaves the previous cityList and popup untouched.
     */
    public final void setCityList(List citys) {
        if (citys != null && citys.size() > 0) {
            cityNames = new ArrayList();
            cityList = new ArrayList();
            int size = citys.size();
            for (int i = 0; i < size; i++) {
                CitysEntity cityBean = new CitysEntity();
                cityBean.key = ((CitysEntity) citys.get(i)).key;
                cityBean.value = ((CitysEntity) citys.get(i)).value;
                cityBean.position = i + 1;
                cityNames.add(((CitysEntity) citys.get(i)).key);
                cityList.add(cityBean);
            }
            setupCityPopup();
        }
    }

    /**
     * Recreates the filter panel and popup, rebuilds the entry lists from the reply, fills the
     * label rows and wires confirm and reset to clickView. The key and view selection lists are
     * not cleared here.
     */
    public final void setupFilterViews(TotalFilterBean filterBean) {
        // 创建过滤器面板视图
        createFilterPanel();
        //代码创建三个筛选数据
        buildFilterItems(filterBean);

        TextView regionTitle = (TextView) ViewUtils.findChild(filterPanelView, R.id.region_title_textview);
        TextView tagTitle = (TextView) ViewUtils.findChild(filterPanelView, R.id.tag_title_textview);
        TextView ageTitle = (TextView) ViewUtils.findChild(filterPanelView, R.id.age_title_textview);
        int screenWidth = ViewUtils.getScreenWidth(this);
        //两边的边距
        float margin2 = this.getResources().getDimension(R.dimen.dp_x30);
        // The margin is truncated before it is doubled: 45.6 px becomes 45, so 90 px in total.
        int totalMargin = (int) margin2 * 2;

        /* 构建地区筛选标签列表 */
        MutipleLabelLayout labelLayout1 = (MutipleLabelLayout) ViewUtils.findChild(filterPanelView, R.id.label_layout1);
        labelLayout1.removeAllViews();
        // The region row is filled only when its list has entries; otherwise its title is hidden.
        if (regionFilters != null && regionFilters.size() > 0) {
            regionTitle.setVisibility(View.VISIBLE);
            // "全部" (position 0) and specific regions exclude each other. Tapping "全部" clears every
            // picked region and remembers the label, while tapping a region deselects the
            // remembered "全部" and adds its key and view. Tapping a selected region removes it, and
            // tapping a selected "全部" only deselects it.
            labelLayout1.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    CalendarBean.FiltersEntity bean = (CalendarBean.FiltersEntity) v.getTag();
                    if (bean != null) {
                        // "Name(12)" splits into "Name" and "12)", and only the name is kept as
                        // the key.
                        String[] splitString = bean.key.split("\\(");
                        if (textView.isSelected()) {
                            if (bean.position == 0) {
                                textView.setSelected(false);
                            } else {
                                selectedRegionKeys.remove(splitString[0]);
                                selectedRegionViews.remove(textView);
                                textView.setSelected(false);
                            }
                        } else {
                            if (bean.position == 0) {
                                selectedRegionView = textView;
                                clearSelection(selectedRegionViews, selectedRegionKeys);
                            } else {
                                if (selectedRegionView != null) {
                                    selectedRegionView.setSelected(false);
                                }
                                selectedRegionKeys.add(splitString[0]);
                                selectedRegionViews.add(textView);
                            }
                            textView.setSelected(true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            labelLayout1.setWidth(screenWidth - totalMargin);
            labelLayout1.setLabels(regionFilters, "");
        } else {
            regionTitle.setVisibility(View.GONE);
        }

        /* 构建主题筛选标签列表 */
        MutipleLabelLayout labelLayout2 = (MutipleLabelLayout) ViewUtils.findChild(filterPanelView, R.id.label_layout2);
        labelLayout2.removeAllViews();
        if (tagFilters != null && tagFilters.size() > 0) {
            ageTitle.setVisibility(View.VISIBLE);
            // Same rules as the region row, applied to the theme lists and selectedTagView.
            labelLayout2.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    CalendarBean.FiltersEntity bean = (CalendarBean.FiltersEntity) v.getTag();
                    if (bean != null) {
                        String[] splitString = bean.key.split("\\(");


                        if (textView.isSelected()) {
                            if (bean.position == 0) {
                                textView.setSelected(false);
                            } else {
                                selectedTagKeys.remove(splitString[0]);
                                selectedTagViews.remove(textView);
                                textView.setSelected(false);
                            }
                        } else {
                            if (bean.position == 0) {
                                selectedTagView = textView;
                                clearSelection(selectedTagViews, selectedTagKeys);
                            } else {
                                if (selectedTagView != null) {
                                    selectedTagView.setSelected(false);
                                }
                                selectedTagKeys.add(splitString[0]);
                                selectedTagViews.add(textView);
                            }
                            textView.setSelected(true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            labelLayout2.setWidth(screenWidth - totalMargin);
            labelLayout2.setLabels(tagFilters, "");
        } else {
            ageTitle.setVisibility(View.GONE);
        }

        /* 构建年龄筛选标签列表 */
        MutipleLabelLayout labelLayout3 = (MutipleLabelLayout) ViewUtils.findChild(filterPanelView, R.id.label_layout3);
        labelLayout3.removeAllViews();
        if (ageFilters != null && ageFilters.size() > 0) {
            tagTitle.setVisibility(View.VISIBLE);
            // The age list has no "全部" entry, so taps only add or remove ages, and several ages
            // can be picked at once.
            labelLayout3.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    CalendarBean.FiltersEntity bean = (CalendarBean.FiltersEntity) v.getTag();
                    if (bean != null) {
                        String[] splitString = bean.key.split("\\(");
                        if (textView.isSelected()) {
                            selectedAgeKeys.remove(splitString[0]);
                            selectedAgeViews.remove(textView);
                            textView.setSelected(false);
                        } else {
                            if (selectedAgeView != null) {
                                selectedAgeView.setSelected(false);
                            }
                            selectedAgeKeys.add(splitString[0]);
                            selectedAgeViews.add(textView);
                            textView.setSelected(true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            labelLayout3.setWidth(screenWidth - totalMargin);
            labelLayout3.setLabels(ageFilters, "");
        } else {
            tagTitle.setVisibility(View.GONE);
        }


        // Both buttons are handled in clickView: confirm fetches the list again, while reset only
        // clears the panel.
        Button confirmButton = (Button) ViewUtils.findChild(filterPanelView, R.id.confirm_button);
        Button resetButton = (Button) ViewUtils.findChild(filterPanelView, R.id.btn_reset);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * Sets the relative path of the list endpoint; isLoadBlocked calls this before building the
     * parameters.
     */
    @Override
    public void prepareRequestParams() {
        this.listUrl = "passcard/events.html";
    }

    /**
     * Inflates the panel, finds the three checkboxes and wraps the panel in a focusable
     * WRAP_CONTENT popup. The header layout gets the screen height minus the px value
     * ViewUtils.dp2px returns for 218, measured anew each time.
     */
    public final void createFilterPanel() {
        filterPanelView = inflater.inflate(R.layout.pass_event_filter_panel, null);//筛选面板布局对象
        filterPanelCloseLayout = (RelativeLayout) ViewUtils.findChild(filterPanelView, R.id.filter_close_layout);
        filterPanelCloseLayout.setOnClickListener(this);
        filterHeaderLayout = (RelativeLayout) ViewUtils.findChild(filterPanelView, R.id.filter_header_layout);
        int screenHeight = ViewUtils.getScreenHeight(mContext);
        int statusBarHeight = ViewUtils.dp2px(mContext, 218);
        int filterListHeight = screenHeight - statusBarHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, filterListHeight);
        filterHeaderLayout.setLayoutParams(params);

        RelativeLayout checkBoxBackgroundLayout = (RelativeLayout) ViewUtils.findChild(filterPanelView, R.id.checkbox_background_layout);
        checkBoxBackgroundLayout.setVisibility(View.VISIBLE);
        // isLoadBlocked and resetCheckBoxes read these fields, so they always refer to the boxes
        // of the latest panel.
        canAppointCheckBox = (CheckBox) ViewUtils.findChild(filterPanelView, R.id.can_appoint_checkbox);
        recentlyLaunchedCheckBox = (CheckBox) ViewUtils.findChild(filterPanelView, R.id.recent_launched_checkbox);
        vipExclusiveCheckBox = (CheckBox) ViewUtils.findChild(filterPanelView, R.id.vip_exclusive_checkbox);

        filterPopup = new MypopupWindow(filterPanelView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setTouchable(true);
        filterPopup.setAnimationStyle(R.style.profileDialog);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        // 弹窗关闭时取消筛选按钮的选中状态
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterCheckBox.setChecked(false);
            }
        });
    }

    /**
     * Turns server counts into label entries whose key and value read "name(count)". For example,
     * name "X" with count 3 gives key "X(3)" and count "(3)". The region and theme lists get a
     * leading "全部" at position 0 followed by positions 1..n, and the age list starts at position
     * 0. A list is replaced only when the reply has entries for it.
     */
    public final void buildFilterItems(TotalFilterBean filterBean) {
        List<TotalFilterBean.RegionsCountEntity> regionsCounts = filterBean.regionsCount;
        if (regionsCounts != null && regionsCounts.size() > 0) {
            regionFilters = new ArrayList();
            CalendarBean.FiltersEntity filterBean1 = new CalendarBean.FiltersEntity();
            filterBean1.key = "全部";
            filterBean1.value = "全部";
            filterBean1.position = 0;
            regionFilters.add(filterBean1);

            int size = filterBean.regionsCount.size();
            for (int i = 0; i < size; i++) {
                CalendarBean.FiltersEntity filterBean2 = new CalendarBean.FiltersEntity();
                filterBean2.key = filterBean.regionsCount.get(i).name + "(" + filterBean.regionsCount.get(i).count + ")";
                filterBean2.value = filterBean2.key;
                filterBean2.count = "(" + filterBean.regionsCount.get(i).count + ")";
                filterBean2.position = i + 1;
                regionFilters.add(filterBean2);
            }
        }
        List<TotalFilterBean.TagsCountEntity> tagsCounts = filterBean.tagsCount;
        if (tagsCounts != null && tagsCounts.size() > 0) {
            tagFilters = new ArrayList();
            CalendarBean.FiltersEntity filterBean3 = new CalendarBean.FiltersEntity();
            filterBean3.key = "全部";
            filterBean3.value = "全部";
            filterBean3.position = 0;
            tagFilters.add(filterBean3);

            int tagSize = filterBean.tagsCount.size();
            for (int i = 0; i < tagSize; i++) {
                CalendarBean.FiltersEntity filterBean4 = new CalendarBean.FiltersEntity();
                filterBean4.key = filterBean.tagsCount.get(i).name + "(" + filterBean.tagsCount.get(i).count + ")";
                filterBean4.value = filterBean4.key;
                filterBean4.count = "(" + filterBean.tagsCount.get(i).count + ")";
                filterBean4.position = i + 1;
                tagFilters.add(filterBean4);
            }
        }
        List<TotalFilterBean.AgesCountEntity> agesCounts = filterBean.agesCount;
        if (agesCounts != null && agesCounts.size() > 0) {
            ageFilters = new ArrayList();
            new CalendarBean.FiltersEntity();
            int ageSize = filterBean.agesCount.size();
            for (int i = 0; i < ageSize; i++) {
                CalendarBean.FiltersEntity filterBean6 = new CalendarBean.FiltersEntity();
                filterBean6.key = filterBean.agesCount.get(i).name + "(" + filterBean.agesCount.get(i).count + ")";
                filterBean6.value = filterBean6.key;
                filterBean6.count = "(" + filterBean.agesCount.get(i).count + ")";
                filterBean6.position = i;
                ageFilters.add(filterBean6);
            }
        }
    }

    /**
     * 设置月份标题
     *
     * @param parentView 父布局
     * @param monthTitle 月份标题文字
     */
    public final void setMonthTitle(View parentView, String monthTitle) {
        TextView monthTextView = (TextView) ViewUtils.findChild(parentView, R.id.month_textview);
        monthTextView.setText(monthTitle);
    }

    // 创建日历弹窗
    public final void createCalendarPopup() {
        // Rebuilt on each calendar reply. It inflates the panel, wires the close layer and arrows
        // to clickView and sets up the two-page pager on currentPageIndex. It then titles the
        // pager and, when that page's grid already exists, marks the picked day.
        View contentView = inflater.inflate(R.layout.pass_event_calendar_panel, null);
        calendarCloseLayout = (RelativeLayout) ViewUtils.findChild(contentView, R.id.calendar_close_layout);
        calendarCloseLayout.setOnClickListener(this);
        calendarPopup = new MypopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        calendarPopup.setTouchable(true);
        calendarPopup.setAnimationStyle(R.style.profileDialog);
        calendarPopup.setOutsideTouchable(true);
        calendarPopup.setBackgroundDrawable(new BitmapDrawable());
        // The close layer's height is the screen height less the popup's reported height.
        int rlHeight = ViewUtils.getScreenHeight(mContext) - calendarPopup.getHeight();
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rlHeight);
        calendarCloseLayout.setLayoutParams(rlParams);

        //切换到上个月按钮
        prevMonthButton = (ImageView) ViewUtils.findChild(contentView, R.id.prev_month_button);
        prevMonthButton.setOnClickListener(this);
        //切换到下个月按钮
        nextMonthButton = (ImageView) ViewUtils.findChild(contentView, R.id.next_month_button);
        nextMonthButton.setOnClickListener(this);

        calendarPager = (MyViewPager) ViewUtils.findChild(contentView, R.id.calendar_pager);
        calendarPagerAdapter = new CalendarPagerAdapter();
        calendarPager.setAdapter(calendarPagerAdapter);
        // Reopens on the month shown before the rebuild; after a city change, resetFilters has set
        // this back to 0.
        calendarPager.setCurrentItem(currentPageIndex);//显示当前页
        calendarPager.setPageMargin(0);//设置page间间距

        int selectedYear = CalendarUtil.addMonths(currentPageIndex, startYear, startMonth, "year");
        int selectedMonth = CalendarUtil.addMonths(currentPageIndex, startYear, startMonth, "month");
        // Title with zero-padded fields, so month 3 renders as "03月".
        String monthTitle = String.format(Locale.CHINA, "%04d年%02d月", selectedYear, selectedMonth);

        setMonthTitle(contentView, monthTitle);

        calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                calendarCheckBox.setChecked(false);
            }
        });
        // Pages carry their position as view id (see instantiateItem), so the grid is found by
        // currentPageIndex; the null check covers a page that has not been added yet.
        selectedGrid = (GridView) ViewUtils.findChild(calendarPager, currentPageIndex);
        if (selectedGrid != null) {
            dayAdapter = (CalendarDayAdapter) selectedGrid.getAdapter();
            dayInfos = dayAdapter.getDayInfos();//当前月日期
            // Finds the cell of selectedDay in that month through GridBounds.findDayPosition and
            // reads selectedDay again from that DateInfo.
            int selectedIndex = GridBounds.findDayPosition(dayInfos, selectedDay);
            DateInfo selectedDate = (DateInfo) dayInfos.get(selectedIndex);
            selectedDay = selectedDate.getDate();
            if (dateFiltered) {
                if (currentPageIndex == 1) {
                    dayAdapter.setSelectedPosition(selectedDay);
                } else {
                    dayAdapter.setSelectedPosition(selectedDay);
                }
            }
            dayAdapter.notifyDataSetInvalidated();
        }

        // 翻页时更新月份标题
        calendarPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the title and currentPageIndex on the page in view, which the arrow
                // buttons and later rebuilds rely on.
                int year = CalendarUtil.addMonths(arg0, startYear, startMonth, "year");
                int month = CalendarUtil.addMonths(arg0, startYear, startMonth, "month");
                pageIndex2 = arg0;
                String desc = String.format("%04d年%02d月", year, month);
                setMonthTitle(contentView, desc);
                currentPageIndex = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    //切换加载中视图和列表
    public final void setLoadingState(boolean loading) {
        // true hides the list behind the loading view and false shows it again; onRequestSucceeded
        // calls it with false.
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
            this.pullToRefreshView.setVisibility(View.GONE);

        } else {
            loadingView.setVisibility(View.GONE);
            this.pullToRefreshView.setVisibility(View.VISIBLE);
        }
    }

    // 事件处理区域--------------------------------
    @Override
    public void clickView(View v) {
        // The inherited handling runs first, then the click is dispatched by view id.
        super.clickView(v);
        Object tag = null;
        switch (v.getId()) {

            case R.id.bind_checked_img://关闭绑定提示
                this.bindLayout.setVisibility(View.GONE);
                break;
            case R.id.calendar_close_layout://日历关闭按钮
                if (calendarPopup != null) {
                    calendarPopup.dismiss();
                }
                break;

            // ViewPager clamps setCurrentItem to 0..count-1, so with two pages the previous arrow
            // on page 0 leaves the pager where it is.
            case R.id.prev_month_button://箭头1
                int prev = currentPageIndex - 1;
                calendarPager.setCurrentItem(prev);
                break;

            // Likewise the next arrow on page 1 stays on page 1.
            case R.id.next_month_button://箭头2
                int next = currentPageIndex + 1;
                calendarPager.setCurrentItem(next);
                break;
            // A day click sets the date filter, closes the calendar and reloads the filters and
            // the list for that day. Days outside the shown month return before anything is
            // requested; such days are also disabled in CalendarDayAdapter.
            case R.id.item_layout://日历
                dateFiltered = true;//点击筛选标志
                setLoadingState(true);
                if (calendarPopup != null) {
                    if (calendarPopup.isShowing()) {
                        calendarPopup.dismiss();
                    }
                }
                DateInfo date = (DateInfo) v.getTag(R.id.tag_first);
                if (date != null) {
                    if (!date.isThisMonth()) {
                        return;
                    }
                    // The picked date replaces the checkbox text, and the count line shows that
                    // day's inventory until the list reply sets the total.
                    targetDay = date.getDateToString();
                    calendarCheckBox.setText(targetDay);
                    inventoryText.setText("" + String.format(inventoryFormat, date.getInventory()));
                    // Label picks are cleared because loadFilters rebuilds the panel with counts
                    // for the new day.
                    clearSelection(selectedTagViews, selectedTagKeys);
                    clearSelection(selectedAgeViews, selectedAgeKeys);
                    clearSelection(selectedRegionViews, selectedRegionKeys);
                    loadFilters(cardNo, cityId, passcardId, targetDay);
                    // Fresh request at start 0. The adapter is emptied at once so that old rows do
                    // not show while the day's page loads.
                    this.isPullDown = false;
                    pageIndex = 0;
                    setLoadingState(true);
                    requestData();
                    this.adapter.clear();
                    this.adapter.refresh();

                    // selectedDay keeps the clicked day of month, which createCalendarPopup uses
                    // to mark the day again when the calendar is rebuilt.
                    selectedDay = date.getDayOnMonth();
                    int index = GridBounds.findDayPosition(dayInfoList, selectedDay);
                    dayAdapter.setSelectedPosition(selectedDay);

                    dayAdapter.notifyDataSetInvalidated();
                    selectedGrid.setAdapter(dayAdapter);
                }
                break;

            // Appointment views carry their AppointsummaryEntity as tag. Its itemUrl opens with
            // request code 43, which onActivityResult answers with RESULT_OK by reloading.
            case R.id.checkin_layout1:
                tag = v.getTag();
                if (tag != null) {
                    AppointsummaryEntity appointsummaryEntity = (AppointsummaryEntity) tag;
                    goActionPage(appointsummaryEntity.itemUrl, 43);
                }
                break;

            // Closes the panel and fetches from page 0; isLoadBlocked reads the checkboxes and
            // picked keys as they are at that moment.
            case R.id.confirm_button://筛选确定按钮
                if (filterPopup != null) {
                    if (filterPopup.isShowing()) {
                        filterPopup.dismiss();
                    }
                }
                this.isPullDown = false;
                pageIndex = 0;
                setLoadingState(true);//筛选数据请求
                requestData();
                break;

            // Only clears the panel; the list keeps its rows until confirm is pressed.
            case R.id.btn_reset://筛选重置按钮
                // 重置所有复选框
                resetCheckBoxes();
                // 清空主题标签选中状态
                clearSelection(selectedTagViews, selectedTagKeys);
                // 清空年龄标签选中状态
                clearSelection(selectedAgeViews, selectedAgeKeys);
                // 清空地区标签选中状态
                clearSelection(selectedRegionViews, selectedRegionKeys);
                break;

            case R.id.filter_close_layout://筛选面板关闭按钮
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
                break;

            // A tap on the shaded layer around the city list closes it.
            case R.id.city_close_layout:
                if (cityPopup != null)
                    cityPopup.dismiss();
                break;

            // Retry reloads the calendar, the filters and the list from its first page. The list
            // request stays blocked until the calendar sets filterPending.
            case R.id.retry_load:
                showOnlyView(v_loading);
                setLoadingState(true);
                loadCalendar(cardNo, passcardId);
                loadFilters(cardNo, cityId, passcardId, targetDay);
                this.isPullDown = false;
                requestData();
                this.adapter.notifyDataSetChanged();
                break;

            case R.id.appoint_layout:
                // A user who is not logged in is sent to login (request code 19) and nothing else
                // happens. Otherwise the appointment page opens only when the stored config has
                // an h5Url.
                if (!((AccountService) this.getService("account")).isLogin()) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")), 19);
                    return;
                }
                if ((CBKApplication.getInstance2().getUserStore().getConfig() != null ? CBKApplication.getInstance2().getUserStore().getConfig().h5Url : null) != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://myAppoint"));
                        intent.putExtra("url", listUrl);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                break;

            // updateBindView set the tag to bindUrl. The URL opens through ACTION_VIEW, and any
            // exception from parsing or starting it is swallowed, leaving the hint on screen.
            case R.id.bind_layout:
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reads the card parameters and the saved city, shows the loading views, finds the header
     * controls and wires their toggles. It then starts loadCalendar, which drives the rest of the
     * loading. The bind hint views are looked up after that call.
     */
    @Override
    public void initView() {
        super.initView();
        showOnlyView(this.v_loading);
        this.cardNo = getStringParameter("cardNo");
        this.passcardId = getStringParameter("passcardId");
        this.cityName = PrefsUtils.getString(this.mContext, "cityName", "", null);
        this.cityId = PrefsUtils.getString(this.mContext, "cityId", "", null);
        loadingView = ViewUtils.findById(this, R.id.include_loading);
        setLoadingState(true);
        //主页布局
        filterListLayout = (RelativeLayout) ViewUtils.findById(this, R.id.ll_dialog_root);
        //城市筛选按钮
        cityText = (TextView) ViewUtils.findById(this, R.id.city_text);
        // Toggles the city popup under cityAnchorView; before the first city list arrives there is
        // no popup, and a tap only reaches the tracking call.
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (cityPopup != null) {
                    if (!cityPopup.isShowing()) {
                        cityPopup.showAsDropDown(cityAnchorView);
                    } else {
                        cityPopup.dismiss();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        inventoryText = (TextView) ViewUtils.findById(this, R.id.inventory_text);
        myAppointText = (TextView) ViewUtils.findById(this, R.id.appoint_layout);
        myAppointText.setOnClickListener(this);

        popupAnchorView = ViewUtils.findById(this, R.id.popup_anchor_view);//日历和筛选气泡参考布局
        cityAnchorView = ViewUtils.findById(this, R.id.city_anchor_view);//城市筛选气泡参考布局
        calendarCheckBox = (CheckBox) ViewUtils.findById(this, R.id.calendar_checkBox);//日历选择按钮
        // Checking shows the calendar under popupAnchorView. Unchecking, or checking while it is
        // already showing, dismisses it.
        calendarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (calendarPopup != null) {
                    if (isChecked && !calendarPopup.isShowing()) {
                        calendarPopup.showAsDropDown(popupAnchorView);
                    } else {
                        calendarPopup.dismiss();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        filterCheckBox = (CheckBox) ViewUtils.findById(this, R.id.filter_checkBox);//筛选选择按钮
        // The same toggle for the filter panel, which exists only after the first filter reply.
        filterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (filterPopup != null) {
                    if (isChecked && !filterPopup.isShowing()) {
                        filterPopup.showAsDropDown(popupAnchorView);
                    } else {
                        filterPopup.dismiss();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        //初始化日历和筛选来源
        loadCalendar(cardNo, passcardId);
        // Text shown when the list is empty, which points to the filters as the cause.
        if (this.txtNodata != null) {
            this.txtNodata.setText("没有满足筛选条件的活动");
        }
        // 初始化绑定布局
        this.bindLayout = (RelativeLayout) ViewUtils.findById(this, R.id.bind_layout);
        this.bindCloseIcon = (ImageView) ViewUtils.findById(this, R.id.bind_checked_img);
        this.bindCloseIcon.setOnClickListener(this);
        this.bindHintText = (TextView) ViewUtils.findById(this, R.id.bind_hint_text);
        // Html.fromHtml renders the <u> part underlined; tapping bindLayout opens the bind URL.
        this.bindHintText.setText(Html.fromHtml("将卡与手机设备绑定，即可开始预约活动，<u>立即绑定</u>"));

    }

    /**
     * Only request code 43, the code goActionPage receives for appointment views, with RESULT_OK
     * counts. Calendar and list are then reloaded from page 0, and the filter panel is kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 43) {
                this.pageIndex = 0;
                this.isPullDown = false;
                setLoadingState(true);
                loadCalendar(cardNo, passcardId);
                requestData();
            }
        }
    }

    /**
     * Dismisses any popup still showing so none outlives the activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.filterPopup != null && this.filterPopup.isShowing()) {
            this.filterPopup.dismiss();
        }
        if (this.calendarPopup != null && this.calendarPopup.isShowing()) {
            this.calendarPopup.dismiss();
        }
        if (this.cityPopup != null && this.cityPopup.isShowing()) {
            this.cityPopup.dismiss();
        }

    }

    /**
     * EventListAdapter renders the rows, and the inherited list logic uses it through the adapter
     * field.
     */
    @Override
    public void initListView() {
        this.adapter = new EventListAdapter(this.mContext);
    }

    @Override
    public int getLayout() {
        return 2131492986;
    }

    /**
     * Row taps need nothing here because each appointment view inside a row has its own click
     * listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * Adapter over the DateInfo list of one month, with one cell per grid position.
     * selectedPosition -1 marks no cell, and a cell is highlighted when its position equals
     * selectedPosition.
     */
    public class CalendarDayAdapter extends BaseAdapter {
        public Context context = null;
        public List dayInfos = null;
        public View.OnClickListener dayClickListener = null;
        public int selectedPosition = -1;
        public EventNewListActivity activity = null;

        public CalendarDayAdapter(EventNewListActivity activity, List date) {
            this.context = activity;
            this.dayInfos = date;
            this.activity = activity;
        }

        /**
         * Reuses the holder of a recycled cell. Colours are applied in order, so later rules win:
         * a weekend day with no inventory ends gray6, and an unpicked today is always orange with
         * "今天". The picked cell is white on the orange bar.
         */
        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            DayViewHolder holder = null;
            View view = null;
            if (converView == null) {
                holder = new DayViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.pass_calendar_day_item, parent, false);
                holder.dayLayout = (RelativeLayout) ViewUtils.findChild(view, R.id.item_layout);
                holder.dayText = (TextView) ViewUtils.findChild(view, R.id.item_day);
                holder.countLayout = (LinearLayout) ViewUtils.findChild(view, R.id.item_count_layout);
                holder.countText = (TextView) ViewUtils.findChild(view, R.id.item_count);
                view.setTag(holder);
            } else {
                view = converView;
                holder = (DayViewHolder) converView.getTag();
            }
            holder.dayText.setText(((DateInfo) this.dayInfos.get(position)).getDate() + "");
            if (((DateInfo) this.dayInfos.get(position)).getInventory() > 0) {
                // A day with 3 events shows "3场"; zero or a negative value shows nothing.
                holder.countText.setText(((DateInfo) this.dayInfos.get(position)).getInventory() + "场");
            } else {
                holder.countText.setText("");
            }
            // Enables a recycled cell again before the checks below disable days outside the month
            // or without inventory. The DateInfo is stored under tag_first for the day click
            // handler.
            if (this.dayClickListener != null) {
                holder.dayLayout.setOnClickListener(dayClickListener);
                holder.dayLayout.setEnabled(true);
                holder.dayLayout.setTag(R.id.tag_first, dayInfos.get(position));
            }

            if (this.selectedPosition == position) {
                holder.dayText.setTextColor(Color.WHITE);
                holder.countText.setTextColor(Color.WHITE);
                holder.countLayout.setBackgroundResource(R.drawable.bar_orange4);
                if (((DateInfo) this.dayInfos.get(position)).isToday()) {
                    holder.dayText.setText("今天");
                }
            } else {
                holder.countLayout.setBackgroundResource(2131100022);
                holder.countText.setTextColor(Color.parseColor("#ff882a"));
                holder.dayText.setTextColor(context.getResources().getColor(R.color.gray3));

                // Days of neighbouring months are disabled and drawn light gray.
                if (!((DateInfo) this.dayInfos.get(position)).isThisMonth()) {
                    holder.dayLayout.setEnabled(false);
                    holder.dayText.setTextColor(Color.rgb(210, 210, 210));
                } else if (((DateInfo) this.dayInfos.get(position)).isWeekend()) {
                    holder.dayText.setTextColor(Color.rgb(255, 97, 0));
                }

                if (((DateInfo) this.dayInfos.get(position)).getInventory() <= 0) {
                    holder.dayLayout.setEnabled(false);
                    holder.dayText.setTextColor(EventNewListActivity.this.mContext.getResources().getColor(R.color.gray6));
                }
                if (((DateInfo) dayInfos.get(position)).isToday()) {
                    holder.dayText.setTextColor(Color.rgb(255, 97, 0));
                    holder.dayText.setText("今天");
                }
            }
            return view;
        }

        /**
         * Returns the list the adapter was built with.
         */
        public List getDayInfos() {
            return dayInfos;
        }

        public void setDayClickListener(View.OnClickListener dayClickListener) {
            this.dayClickListener = dayClickListener;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return this.dayInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return this.dayInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class DayViewHolder {
            public RelativeLayout dayLayout;
            public TextView dayText;
            public TextView countText;
            public LinearLayout countLayout;
        }
    }

    /**
     * Two pages: page 0 for the start month and page 1 for the month after. Each page is a freshly
     * built grid whose view id equals its position, which is how createCalendarPopup finds it.
     */
    public class CalendarPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = EventNewListActivity.this.createMonthGrid(position);
            view.setId(position);
            container.addView(view);
            return view;
        }

        /**
         * Keeps selectedGrid and dayAdapter on the page in view, so a day click updates that
         * page's adapter.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            selectedGrid = (GridView) object;
            dayAdapter = (CalendarDayAdapter) selectedGrid.getAdapter();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Lists the stores past the first two when an event row is expanded. Each row binds like the
     * inline store views and carries its AppointsummaryEntity as tag for the checkin_layout1 click
     * case.
     */
    public class MoreAppointAdapter extends BaseItemAdapter {

        public MoreAppointAdapter(Context context) {
            super(context);
        }

        public final void bindView(MoreAppointAdapter.AppointViewHolder holder, AppointsummaryEntity order) {
            // The price is always hidden in this list.
            holder.priceText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(order.branchName)) {
                holder.branchNameText.setText(order.branchName);
            } else {
                holder.branchNameText.setText("");
            }
            if (order.isVip) {
                holder.vipImage.setVisibility(View.VISIBLE);
            } else {
                holder.vipImage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.saleTitle)) {
                holder.saleTitleText.setText(order.saleTitle);
            } else {
                holder.saleTitleText.setText("");
            }
            if (!TextUtils.isEmpty(order.distanceTitle)) {
                holder.distanceText.setText(order.distanceTitle);
            } else {
                holder.distanceText.setText("");
            }
            if (order.mainImage != null) {
                ImageLoader.loadImage(EventNewListActivity.this.mContext, order.mainImage, holder.appointImage);
            }

            holder.itemLayout.setOnClickListener(EventNewListActivity.this);
            holder.itemLayout.setTag(order);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MoreAppointAdapter.AppointViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.checkin_more_item, parent, false);
                holder = new AppointViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MoreAppointAdapter.AppointViewHolder) convertView.getTag();
            }

            AppointsummaryEntity order = (AppointsummaryEntity) this.getItem(position);
            this.bindView(holder, order);
            return convertView;
        }

        public class AppointViewHolder {
            public RelativeLayout itemLayout;
            public ImageView vipImage;
            public ImageView appointImage;
            public TextView branchNameText;
            public TextView priceText;
            public TextView saleTitleText;
            public TextView distanceText;

            /**
             * Finds all views once per inflated row.
             */
            public AppointViewHolder(View convertView) {
                itemLayout = (RelativeLayout) ViewUtils.findChild(convertView, R.id.checkin_layout1);//布局id
                appointImage = (ImageView) ViewUtils.findChild(convertView, R.id.image_view);//图片
                branchNameText = (TextView) ViewUtils.findChild(convertView, R.id.content_text);//标题
                priceText = (TextView) ViewUtils.findChild(convertView, R.id.cost_text);//价格
                saleTitleText = (TextView) ViewUtils.findChild(convertView, R.id.info_text);//活动
                distanceText = (TextView) ViewUtils.findChild(convertView, R.id.distance_text);//距离
                vipImage = (ImageView) ViewUtils.findChild(convertView, R.id.vip_image_view);//vip
            }
        }
    }

    /**
     * Renders one event per row: brand, limit text, up to two inline store views and, beyond two
     * stores, a "more" toggle that opens the rest in a nested list.
     */
    public class EventListAdapter extends BaseItemAdapter {

        public EventListAdapter(Context context) {
            super(context);
        }

        /**
         * Each call fills the row anew because rows are recycled: the store container is emptied,
         * the nested list hidden and the store views inflated again.
         */
        public final void bindView(EventListAdapter.EventViewHolder holder, EnventsBean events) {
            List<AppointsummaryEntity> appointsummaryList = events.appointsummary;
            // A null or empty appointment list shows none of a recycled row's brand, stores or more button.
            if (appointsummaryList == null || appointsummaryList.size() == 0) {
                holder.brandText.setText("");
                holder.limitText.setText("");
                holder.appointContainer.setVisibility(View.GONE);
                holder.moreListView.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.GONE);
                return;

            } else {
                int count = events.appointsummary.size();//预售列表条目数量
                holder.appointContainer.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(events.brand)) {
                    holder.brandText.setText(events.brand);
                } else {
                    holder.brandText.setText("");
                }
                if (!TextUtils.isEmpty(events.limitCondition)) {
                    holder.limitText.setText(events.limitCondition);
                } else {
                    holder.limitText.setText("");
                }

                holder.moreListView.setVisibility(View.GONE);
                // Removing the old inline views keeps a recycled row from showing the previous
                // event's stores.
                holder.appointContainer.removeAllViews();

                // Exactly one store fills one inline view.
                if (count == 1) {//一条时
                    View appointView = LayoutInflater.from(EventNewListActivity.this.mContext).inflate(R.layout.checkin_more_item, null);
                    holder.appointContainer.addView(appointView);
                    AppointsummaryEntity order = events.appointsummary.get(0);
                    RelativeLayout appointItemLayout = (RelativeLayout) ViewUtils.findChild(appointView, R.id.checkin_layout1);
                    ImageView appointImage = (ImageView) ViewUtils.findChild(appointView, R.id.image_view);
                    TextView branchNameText = (TextView) ViewUtils.findChild(appointView, R.id.content_text);
                    TextView saleTitleText = (TextView) ViewUtils.findChild(appointView, R.id.info_text);
                    TextView distanceText = (TextView) ViewUtils.findChild(appointView, R.id.distance_text);
                    ImageView vipImage = (ImageView) ViewUtils.findChild(appointView, R.id.vip_image_view);

                    if (!TextUtils.isEmpty(order.branchName)) {
                        branchNameText.setText(order.branchName);
                    } else {
                        branchNameText.setText("");
                    }
                    if (order.isVip) {
                        vipImage.setVisibility(View.VISIBLE);
                    } else {
                        vipImage.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(order.saleTitle)) {
                        saleTitleText.setText(order.saleTitle);
                    } else {
                        saleTitleText.setText("");
                    }
                    if (!TextUtils.isEmpty(order.distanceTitle)) {
                        distanceText.setText(order.distanceTitle);
                    } else {
                        distanceText.setText("");
                    }
                    if (order.mainImage != null) {
                        ImageLoader.loadImage(EventNewListActivity.this.mContext, order.mainImage, appointImage);
                    }

                    appointItemLayout.setOnClickListener(EventNewListActivity.this);
                    appointItemLayout.setTag(order);
                } else if (count >= 2) {//2条时
                    View appointView1 = LayoutInflater.from(EventNewListActivity.this.mContext).inflate(R.layout.checkin_more_item, null);
                    View appointView2 = LayoutInflater.from(EventNewListActivity.this.mContext).inflate(R.layout.checkin_more_item, null);
                    holder.appointContainer.addView(appointView1);
                    holder.appointContainer.addView(appointView2);
                    AppointsummaryEntity order1 = events.appointsummary.get(0);
                    AppointsummaryEntity order2 = events.appointsummary.get(1);

                    RelativeLayout appointItemLayout1 = (RelativeLayout) ViewUtils.findChild(appointView1, R.id.checkin_layout1);
                    ImageView appointImage1 = (ImageView) ViewUtils.findChild(appointView1, R.id.image_view);
                    TextView branchNameText1 = (TextView) ViewUtils.findChild(appointView1, R.id.content_text);
                    TextView saleTitleText1 = (TextView) ViewUtils.findChild(appointView1, R.id.info_text);
                    TextView distanceText1 = (TextView) ViewUtils.findChild(appointView1, R.id.distance_text);
                    ImageView vipImage1 = (ImageView) ViewUtils.findChild(appointView1, R.id.vip_image_view);

                    RelativeLayout appointItemLayout2 = (RelativeLayout) ViewUtils.findChild(appointView2, R.id.checkin_layout1);
                    ImageView appointImage2 = (ImageView) ViewUtils.findChild(appointView2, R.id.image_view);
                    TextView branchNameText2 = (TextView) ViewUtils.findChild(appointView2, R.id.content_text);
                    TextView saleTitleText2 = (TextView) ViewUtils.findChild(appointView2, R.id.info_text);
                    TextView distanceText2 = (TextView) ViewUtils.findChild(appointView2, R.id.distance_text);
                    ImageView vipImage2 = (ImageView) ViewUtils.findChild(appointView2, R.id.vip_image_view);
                    //第一条数据绑定
                    if (!TextUtils.isEmpty(order1.branchName)) {
                        branchNameText1.setText(order1.branchName);
                    } else {
                        branchNameText1.setText("");
                    }
                    if (order1.isVip) {
                        vipImage1.setVisibility(View.VISIBLE);
                    } else {
                        vipImage1.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(order1.saleTitle)) {
                        saleTitleText1.setText(order1.saleTitle);
                    } else {
                        saleTitleText1.setText("");
                    }
                    if (!TextUtils.isEmpty(order1.distanceTitle)) {
                        distanceText1.setText(order1.distanceTitle);
                    } else {
                        distanceText1.setText("");
                    }
                    if (order1.mainImage != null) {
                        ImageLoader.loadImage(EventNewListActivity.this.mContext, order1.mainImage, appointImage1);
                    }
                    appointItemLayout1.setOnClickListener(EventNewListActivity.this);
                    appointItemLayout1.setTag(order1);

                    //第一条数据绑定
                    if (!TextUtils.isEmpty(order1.branchName)) {
                        branchNameText1.setText(order1.branchName);
                    } else {
                        branchNameText1.setText("");
                    }
                    if (order1.isVip) {
                        vipImage1.setVisibility(View.VISIBLE);
                    } else {
                        vipImage1.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(order1.saleTitle)) {
                        saleTitleText1.setText(order1.saleTitle);
                    } else {
                        saleTitleText1.setText("");
                    }
                    if (!TextUtils.isEmpty(order1.distanceTitle)) {
                        distanceText1.setText(order1.distanceTitle);
                    } else {
                        distanceText1.setText("");
                    }
                    if (order1.mainImage != null) {
                        ImageLoader.loadImage(EventNewListActivity.this.mContext, order1.mainImage, appointImage1);
                    }
                    appointItemLayout1.setOnClickListener(EventNewListActivity.this);
                    appointItemLayout1.setTag(order1);

                    //第二条数据绑定
                    if (!TextUtils.isEmpty(order2.branchName)) {
                        branchNameText2.setText(order2.branchName);
                    } else {
                        branchNameText2.setText("");
                    }
                    if (order2.isVip) {
                        vipImage2.setVisibility(View.VISIBLE);
                    } else {
                        vipImage2.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(order2.saleTitle)) {
                        saleTitleText2.setText(order2.saleTitle);
                    } else {
                        saleTitleText2.setText("");
                    }
                    if (!TextUtils.isEmpty(order2.distanceTitle)) {
                        distanceText2.setText(order2.distanceTitle);
                    } else {
                        distanceText2.setText("");
                    }
                    if (order2.mainImage != null) {
                        ImageLoader.loadImage(EventNewListActivity.this.mContext, order2.mainImage, appointImage2);
                    }
                    appointItemLayout2.setOnClickListener(EventNewListActivity.this);
                    appointItemLayout2.setTag(order2);
                }
                //小于等于2条数据时，隐藏更多按钮
                if (count <= 2) {
                    // With two stores or fewer there is nothing to expand, so the toggle is
                    // hidden.
                    holder.moreLayout.setVisibility(View.GONE);
                } else {
                    //大于2条数据时
                    MoreAppointAdapter adapter = new MoreAppointAdapter(EventNewListActivity.this.mContext);
                    // A new adapter is made on each bind, and its emptiness serves as the expanded
                    // flag: empty means collapsed, so the next tap expands. Because each bind also
                    // hides the nested list, a recycled row always starts collapsed.
                    holder.moreLayout.setVisibility(View.VISIBLE);
                    holder.moreCountText.setText("" + String.format(EventNewListActivity.this.otherStoreFormat, count - 2));
                    holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (adapter.isEmpty()) {
                                // Entries from index 2 on: with 5 stores the list shows entries 2,
                                // 3 and 4, and the label read "其它3门店" before the tap.
                                List<AppointsummaryEntity> list = events.appointsummary.subList(2, events.appointsummary.size());
                                holder.moreListView.setVisibility(View.VISIBLE);
                                adapter.addAll(list);
                                holder.moreListView.setAdapter(adapter);
                                // 首次展开时测量并缓存列表高度，之后直接复用
                                if (events.moreListHeight == 0) {
                                    events.moreListHeight = ViewUtils.measureListViewHeight(holder.moreListView);
                                } else {
                                    ViewGroup.LayoutParams p = holder.moreListView.getLayoutParams();
                                    p.height = events.moreListHeight;
                                    holder.moreListView.setLayoutParams(p);
                                }
                                holder.moreCountText.setText("收起");
                            } else {
                                // Collapsing empties the adapter, which flips the flag back for
                                // the next tap.
                                adapter.clear();
                                holder.moreListView.setVisibility(View.GONE);
                                holder.moreCountText.setText("" + String.format(EventNewListActivity.this.otherStoreFormat, count - 2));
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        }

        /**
         * Standard holder reuse; bindView resets what the previous event set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EventViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.event_new_list_item, parent, false);
                holder = new EventViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EventViewHolder) convertView.getTag();
            }
            EnventsBean bean = (EnventsBean) this.getItem(position);
            this.bindView(holder, bean);
            return convertView;
        }

        /**
         * Views of one event row; item1View and item2View are hidden as soon as the holder is
         * made.
         */
        public class EventViewHolder {
            public LinearLayout branchLayout;
            public TextView brandText;
            public TextView limitText;
            public TextView firstSaleText;
            public TextView firstDistanceText;
            public LinearLayout appointContainer;//预约门店容器
            public TextView moreCountText;
            public ListView moreListView;//更多门店
            public LinearLayout moreLayout;
            public View item1View;
            public View item2View;

            public EventViewHolder(View convertView) {
                branchLayout = (LinearLayout) ViewUtils.findChild(convertView, R.id.branch_layout);//门店布局
                firstSaleText = (TextView) ViewUtils.findChild(convertView, R.id.info_text);//门店活动
                firstDistanceText = (TextView) ViewUtils.findChild(convertView, R.id.distance_text);//门店距离
                brandText = (TextView) ViewUtils.findChild(convertView, R.id.brands_text);//标题
                limitText = (TextView) ViewUtils.findChild(convertView, R.id.limit_text);//限制条件
                moreListView = (ListView) ViewUtils.findChild(convertView, R.id.more_list_view);//更多活动列表
                appointContainer = (LinearLayout) ViewUtils.findChild(convertView, R.id.checkin_container);//动态创建的布局容器
                moreCountText = (TextView) ViewUtils.findChild(convertView, R.id.more_count_text);//数量
                moreLayout = (LinearLayout) ViewUtils.findChild(convertView, R.id.more_layout);//更多布局
                item1View = ViewUtils.findChild(convertView, R.id.item1);
                item2View = ViewUtils.findChild(convertView, R.id.item2);
                item1View.setVisibility(View.GONE);
                item2View.setVisibility(View.GONE);
            }
        }
    }

    /**
     * City rows for the drop-down: the row at selectedCityIndex is drawn blue and the others dark
     * with a gray indicator.
     */
    public class CityAdapter extends BaseItemAdapter {
        public LayoutInflater inflater;
        public int cityCount;

        public CityAdapter(Context context) {
            super(context);
            this.inflater = LayoutInflater.from(EventNewListActivity.this.mContext);
        }

        public final void bindView(CityAdapter.CityViewHolder holder, CitysEntity bean, int position) {
            if (!TextUtils.isEmpty(bean.key)) {
                int blueColor = EventNewListActivity.this.getResources().getColor(R.color.text_blue);
                int grayColor = EventNewListActivity.this.getResources().getColor(R.color.gray10);
                int blackColor = EventNewListActivity.this.getResources().getColor(R.color.gray17);

                // Binding the selected row also writes its name into the header cityText.
                if (position == selectedCityIndex) {
                    cityText.setText(bean.key);
                    holder.nameText.setText(bean.key);
                    holder.nameText.setTextColor(blueColor);
                    holder.indicatorView.setBackgroundColor(blueColor);
                } else {
                    holder.nameText.setTextColor(blackColor);
                    holder.nameText.setText(bean.key);
                    holder.indicatorView.setBackgroundColor(grayColor);
                }

                holder.nameText.setTag(bean);
            } else {
                // An empty key only blanks the text, leaving the row's colours and tag from its
                // last use.
                holder.nameText.setText("");
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CityAdapter.CityViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.pass_calendar_city_item_grid, parent, false);
                holder = new CityAdapter.CityViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CityAdapter.CityViewHolder) convertView.getTag();
            }
            CitysEntity bean = (CitysEntity) this.getItem(position);
            this.bindView(holder, bean, position);
            return convertView;
        }


        @Override
        public int getCount() {
            // Stores the count reported by the inherited adapter as it is returned.
            return cityCount = super.getCount();
        }

        /**
         * Holder for one city row: the name and the indicator bar under it.
         */
        public class CityViewHolder {
            public TextView nameText;
            public View indicatorView;

            public CityViewHolder(View convertView) {
                nameText = (TextView) ViewUtils.findChild(convertView, R.id.branch_name_text);
                indicatorView = ViewUtils.findChild(convertView, R.id.indicator_layout);
            }
        }
    }
}
