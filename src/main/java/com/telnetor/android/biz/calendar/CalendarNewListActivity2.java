/*
 * Shows a paged list of bookable events for one card, filtered by a day chosen in a calendar
 * popup, a city chosen in a city popup, and region, tag, age and check-box options in a filter
 * popup. setupContent reads the card parameters and the saved city, then calls loadCalendarData.
 * Its response builds the month cells and the calendar popup, updates the bind-card banner, and
 * builds the city list. Building the city list creates the city popup and calls loadFilterData,
 * whose response rebuilds the filter popup. List pages are requested through the inherited
 * loadPage flow: isLoadBlocked turns targetDay, cityId, the selected filter values and offset into
 * paramMap, and onResponseString fills the list. Calendar taps, city picks, filter saves and
 * returns from an event page all reset offset and pullUp before reloading, because those two
 * fields decide whether the next response replaces the list or appends to it.
 */
package com.telnetor.android.biz.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.event.bean.CalendarBean;
import com.telnetor.android.ui.event.bean.CitysEntity;
import com.telnetor.android.biz.calendar.bean.EnventsBean2;
import com.telnetor.android.biz.calendar.bean.TotalFilterBean;
import com.telnetor.android.biz.dialog.VipDialogFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.ralrazo.grid.CalendarUtil;
import com.ralrazo.grid.GridBounds;
import com.ralrazo.datas.DateInfo;
import com.telnetor.android.widget.MyViewPager;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Event list screen built on BaseListActivity with EnventsBean2 rows; most clicks, from its own
 * views, the popups, calendar cells, list rows and the VIP dialog, arrive in clickView.
 */
public class CalendarNewListActivity2 extends BaseListActivity<EnventsBean2> {
    RelativeLayout calTitleLayout;
    View titleDivider1;
    View titleDivider2;
    CheckBox calendarToggle;
    CheckBox filterToggle;
    ImageView calendarLeftArrow;
    ImageView calendarRightArrow;
    PopupWindow filterPopup;
    PopupWindow calendarPopup;
    PopupWindow cityPopup;
    /**
     * Set to the current year and month by initCalendarDates; each pager position is a month
     * offset from this pair.
     */
    private int startYear;
    private int startMonth;
    String cityName;
    String cityId;
    CheckBox addressTitle;
    TextView eventTitle;
    Button rightButton;
    private RelativeLayout bindCardLayout;
    private TextView bindCardTips;
    private ImageView bindCardClose;

    Button ageSelectedButton;
    Button purposeSelectedButton;
    Button regionSelectedButton;

    View loadingLayout2;
    CalendarBean calendarBean;
    TotalFilterBean totalFilter;
    List<CalendarBean.FiltersEntity> regionFilters;
    List<CalendarBean.FiltersEntity> tagFilters;
    List<CalendarBean.FiltersEntity> ageFilters;
    List<CitysEntity> cityList;
    ArrayList<String> cityNames;

    RelativeLayout filterBackground;
    RelativeLayout ads_background;
    RelativeLayout calBackground;
    RelativeLayout filter_height;

    String cardNo;
    /**
     * Starts empty and is replaced by the launch parameter in setupContent; it is sent with every
     * calendar, filter and list request.
     */
    String passcardId = "";
    /**
     * Day chosen in the calendar, in DateInfo.getDateToString form; empty means no day is chosen,
     * and resetFilters puts it back to empty when the city changes.
     */
    String targetDay = "";

    /**
     * Written only once, on the first buildMonth call, from CalendarUtil.getLeadingDays.
     */
    int todayPosition;
    /**
     * Mirrors the page last reported by onPageSelected.
     */
    int currentPage = 0;
    /**
     * Index into cityList of the highlighted city; AdsAdapter compares each row position against
     * it.
     */
    int selectedCityIndex;

    /**
     * Buttons currently selected in each filter group, kept in step with the value lists below, so
     * clearSelections can un-highlight exactly those buttons.
     */
    ArrayList<Button> regionButtons = new ArrayList<>();
    ArrayList<Button> tagButtons = new ArrayList<>();
    ArrayList<Button> ageButtons = new ArrayList<>();

    /**
     * Selected filter names with the "(count)" suffix cut off; isLoadBlocked sends them as indexed
     * keys such as regions[0].
     */
    ArrayList<String> regionValues = new ArrayList<>();
    ArrayList<String> tagValues = new ArrayList<>();
    ArrayList<String> ageValues = new ArrayList<>();

    /**
     * Format for the heading text; %s takes either the list total or the inventory of the tapped
     * day.
     */
    private String eventCountFormat = "共有%s场活动正在预约";
    /**
     * Format for the expand link of a brand row; %s takes the number of entries beyond the two
     * shown inline.
     */
    private String otherShopFormat = "其它%s门店";

    View filterView;
    VipDialogFragment vipDialog;

    /**
     * Pager inside the calendar popup; it is replaced each time showCalendarPopup runs.
     */
    public MyViewPager viewPager = null;
    public DatePagerAdapter pagerAdapter = null;

    //初始化当前页
    private int currentPagerItem = 0;

    /**
     * Adapter of the grid the pager treats as current; buildMonthGrid and setPrimaryItem both
     * reassign it.
     */
    public CalendarAdapter calendarAdapter = null;//日历gridview的adapter
    private GridView currentGridView = null;
    /**
     * Cells of the current grid, copied from its adapter in showCalendarPopup.
     */
    public List<DateInfo> dateInfos = null;
    private GridView monthGridView = null;
    /**
     * Cells of the month most recently built; buildMonth reassigns it each time the pager
     * instantiates a page.
     */
    public List<DateInfo> monthDates = null;

    /**
     * Starts as today's day of the month; a calendar tap sets it to that cell's day, and it is
     * handed to CalendarAdapter.setSelectedPosition.
     */
    public int selectedDay = 0;
    /**
     * True once a day cell has been tapped; resetFilters clears it, and showCalendarPopup
     * highlights a cell only while it is true.
     */
    boolean dateSelected = false;
    /**
     * Makes sure todayPosition is recorded only on the first buildMonth call.
     */
    boolean monthInitialized = false;

    /**
     * Null until the filter popup is first built; while they are null, isLoadBlocked sends false
     * for all three flags.
     */
    private CheckBox bookingCheck;
    private CheckBox lateCheck;
    private CheckBox vipCheck;

    @Override
    public int getLayoutId() {
        return R.layout.calendar_new_main;
    }

    @Override
    protected void onRequestError(VolleyError volleyError) {
        // A failed list request swaps in the failure view; its retry button is handled by the
        // retry_load case in clickView.
        super.onRequestError(volleyError);
        showStateView(failedLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    protected void onResponseString(String s) {
        // Parses a list page, shows the content view, shows the VIP dialog the first time ever,
        // then either replaces or appends rows depending on pullUp.
        super.onResponseString(s);

        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
        // UserCollections of EnventsBean2 rather than raw maps.
        Type collectionType = new TypeToken<ResponseEntity<UserCollections<EnventsBean2>>>() {
        }.getType();
        ResponseEntity response = gson.fromJson(s, collectionType);
        // The content view must be visible before the isShown check below, otherwise the VIP
        // dialog would never be offered.
        showStateView(contentView);
        if (contentView.isShown()) {
            // The preference flag is written before the dialog opens, so the dialog appears at
            // most once for as long as the stored preferences last.
            if (!AppPreferences.getInstance(activity).getBoolean("vipBoolean", false)) {
                AppPreferences.getInstance(activity).putBoolean2("vipBoolean", true);
                showVipDialog();
            }

        }
        // The loading view is hidden and the refresh gesture completed before the response code is
        // checked, so a failed or empty response still clears the spinner.
        showLoading(false);

        listView.onRefreshComplete();
        if (response != null && response.code == 200) {
            UserCollections collections = (UserCollections) response.data;
            if (collections != null) {
                // The heading is updated whenever a body is present, even when result is null and
                // the method returns next.
                eventTitle.setText("" + String.format(eventCountFormat, collections.total));
            }

            // A missing result leaves the current rows untouched.
            if (collections == null || collections.result == null) {
                return;
            }

            // pullUp false means a first-page load: an empty page clears the list, any other page
            // replaces it completely.
            if (!pullUp) {
                if (collections.result.isEmpty()) {
                    adapter.clear();
                } else {
                    adapter.setItems(collections.result);
                }
            } else {
                // Pull-up pages are appended; an empty page posts the no-more message with zero
                // delay, which switches pull-up off.
                adapter.addAll(collections.result);
                if (collections.result.size() == 0) {
                    noMoreHandler.sendEmptyMessageDelayed(1, 0);
                }
            }
        }
    }

    /**
     * Handler created on the activity's thread; any message shows the no-more toast and restricts
     * the list to pull-from-start until isLoadBlocked restores BOTH on the next fresh load.
     */
    Handler noMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewUtils.showToast(activity, "没有更多活动");
            listView.onRefreshComplete();
            // With only pull-from-start allowed, the user cannot trigger further pages past the
            // end.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    };

    /**
     * Builds the cells of the month that lies position steps after the start month, using the
     * stock data, targetDay and lastDay from calendarBean, and stores them in monthDates as well
     * as returning them.
     */
    private List<DateInfo> buildMonth(int position) {

        // CalendarUtil.addMonths is called twice with the same offset, once with the "year"
        // selector and once with the "month" selector.
        int year = CalendarUtil.addMonths(position, startYear, startMonth,
                "year");
        int month = CalendarUtil.addMonths(position, startYear, startMonth,
                "month");
        // The month's starting date string is what CalendarUtil.buildMonth takes as its first
        // argument.
        String day = CalendarUtil.formatMonthStart(year, month);

        // calendarBean must already be set; this only runs once loadCalendarData has stored a
        // non-null bean and built the calendar popup.
        try {
            monthDates = CalendarUtil.buildMonth(day, month, calendarBean.stocks, calendarBean.targetDay, calendarBean.lastDay);
        } catch (Exception e1) {
            // Any failure in building the month closes the screen; monthDates keeps whatever it
            // held before.
            finish();
        }

        // Only the first build records the leading-day count; later pages do not overwrite it.
        if (!monthInitialized) {
            monthInitialized = true;
            todayPosition = CalendarUtil.getLeadingDays();
        }

        return monthDates;
    }

    /**
     * Wraps a freshly built month in a new grid with its own CalendarAdapter, and sets the
     * activity's calendarAdapter field to that adapter as a side effect.
     */
    private GridView buildMonthGrid(int position) {
        buildMonth(position);
        monthGridView = new GridView(this);
        calendarAdapter = new CalendarAdapter(this, monthDates);
        // Cell taps go to clickView under the item_layout id.
        calendarAdapter.setClickListener(this);
        monthGridView.setAdapter(calendarAdapter);
        // Seven columns make each grid row one week.
        monthGridView.setNumColumns(7);
        monthGridView.setVerticalSpacing(0);
        // A transparent selector hides the GridView's own press highlight, so only the adapter's
        // circle background marks the chosen day.
        monthGridView.setSelector(new ColorDrawable(0));
        monthGridView.setGravity(Gravity.CENTER);
        return monthGridView;
    }

    private void setCalendarTitle(View view, String calTitle) {
        TextView titleTv = ViewUtils.findViewInView(view, R.id.calendar_title);
        titleTv.setText(calTitle);
    }

    /**
     * Pager of month grids; each page is built on demand from its position, and the grid's id is
     * set to that position so showCalendarPopup can look it up again.
     */
    private class DatePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View child = (View) object;
            container.removeView(child);
        }

        @Override
        public int getCount() {
            // Exactly two pages: the start month (position 0) and the month at offset 1.
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page is rebuilt from calendarBean every time it is instantiated, so pages
            // recreated after destruction reflect the latest stock data.
            GridView grid = buildMonthGrid(position);
            // The id equals the position, which is what viewPager.findViewById(currentPagerItem)
            // relies on in showCalendarPopup.
            grid.setId(position);
            container.addView(grid);
            return grid;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is its own key object, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // Keeps currentGridView and calendarAdapter on the page the pager treats as primary,
            // which is the grid the day-tap handling in clickView redraws.
            currentGridView = (GridView) object;
            calendarAdapter = (CalendarAdapter) currentGridView.getAdapter();
        }

    }

    /**
     * Central click handler for the screen, the three popups, calendar cells, event rows, the bind
     * banner and the VIP dialog, chosen by the clicked view's id.
     */
    @Override
    public void clickView(View view) {
        // The base class sees every click first.
        super.clickView(view);
        switch (view.getId()) {
            case R.id.filter_background:
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
                break;
            case R.id.ads_background:
                if (cityPopup != null) {
                    cityPopup.dismiss();
                }
                break;
            case R.id.calendar_background:
                if (calendarPopup != null) {
                    calendarPopup.dismiss();
                }
                break;
            // The arrows step currentPagerItem by one; ViewPager clamps the index to the page
            // range, so left on page 0 and right on page 1 stay where they are.
            case R.id.calendar_left:
                viewPager.setCurrentItem(currentPagerItem - 1);
                break;
            case R.id.calendar_right:
                viewPager.setCurrentItem(currentPagerItem + 1);
                break;
            // A calendar cell; its tag is the DateInfo set by CalendarAdapter.getView.
            case R.id.item_layout:
                dateSelected = true;
                showLoading(true);
                if (calendarPopup != null && calendarPopup.isShowing()) {
                    calendarPopup.dismiss();
                }
                DateInfo date = (DateInfo) view.getTag();

                // Only cells of the shown month react; the adapter also disables the other cells
                // when they are not selected.
                if (date != null && date.isThisMonth()) {
                    targetDay = date.getDateToString();
                    calendarToggle.setText(targetDay);
                    eventTitle.setText("" + String.format(eventCountFormat, date.getInventory()));
                    Logger.error("===targetDay===" + targetDay);

                    // applyFilters inflates a new filter view for the new day, so selections that
                    // refer to buttons in the old view are dropped first.
                    clearSelections(tagButtons, tagValues);
                    clearSelections(ageButtons, ageValues);
                    clearSelections(regionButtons, regionValues);
                    // Filter counts are requested for the chosen day while the first page of that
                    // day's events is loaded.
                    loadFilterData(cardNo, cityId, passcardId, targetDay);

                    // Resetting pullUp and offset makes isLoadBlocked build a first-page request,
                    // and clearing the adapter hides the previous day's rows while the request
                    // runs.
                    pullUp = false;
                    offset = 0;
                    showLoading(true);
                    loadPage();
                    adapter.clear();
                    adapter.notifyAdapter();
                    // The cell's day of the month becomes selectedDay and is given to the current
                    // adapter as its highlighted position.
                    selectedDay = date.getDayOnMonth();
                    GridBounds.findDayPosition(monthDates, selectedDay);
                    calendarAdapter.setSelectedPosition(selectedDay);
                    calendarAdapter.notifyDataSetInvalidated();
                    // Setting the same adapter on the grid again forces every cell to be redrawn
                    // with the new highlight.
                    currentGridView.setAdapter(calendarAdapter);

                }

                break;
            case R.id.bind_card_layout:
                // The tag is the bindUrl stored by updateBindCard; the banner is shown only while
                // the card still needs binding.
                String bindUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(bindUrl)) {
                    try {
                        // The URL is opened with ACTION_VIEW; a bad URI or an intent no activity
                        // handles only prints a stack trace.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bindUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Hides the banner for the current view only; a later updateBindCard call can show it
            // again.
            case R.id.bind_card_close:
                bindCardLayout.setVisibility(View.GONE);
                break;
            // Applies the filter popup: isLoadBlocked reads the check boxes and the selected value
            // lists when this first-page load starts.
            case R.id.save_button:
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
                pullUp = false;
                offset = 0;
                showLoading(true);
                loadPage();
                break;

            // Clears every filter choice without requesting anything; the list changes only after
            // the save button is pressed.
            case R.id.reset_button:
                resetCheckBoxes();
                clearSelections(tagButtons, tagValues);
                clearSelections(ageButtons, ageValues);
                clearSelections(regionButtons, regionValues);
                break;

            // Logged-out users go to the login deep link with request code 20; logged-in users
            // open the myKidPass page from the remote config's h5Url map.
            case R.id.right_btn:
                AccountService accountService = (AccountService) getService2("account");
                // The account service is looked up by the name account through getService2.
                if (!accountService.isLoggedIn()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivityForResult(intent, 20);
                } else {
                    // With no config, or no h5Url map, the tap does nothing.
                    Map<String, String> h5UrlMap = null;
                    if (CBKApplication.getInstance().getServiceManager().getConfig() != null) {
                        h5UrlMap = CBKApplication.getInstance().getServiceManager().getConfig().h5Url;
                    }
                    if (h5UrlMap != null) {
                        try {
                            // This overwrites the inherited url field, which isLoadBlocked sets
                            // back to the events path before every list load, so list loading is
                            // unaffected.
                            url = h5UrlMap.get("myKidPass");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web"));
                            Logger.info("=====url===" + url);

                            intent.putExtra("url", url);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

                break;

            // An event entry; its tag is the AppointsummaryEntity set by CardActivityAdapter or
            // EnventAdapter2.
            case R.id.activity_item_layut:
                EnventsBean2.AppointsummaryEntity appointsummaryEntity = (EnventsBean2.AppointsummaryEntity) view.getTag();
                if (appointsummaryEntity != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appointsummaryEntity.itemUrl));
                        // Request code 49 makes onActivityResult reload the calendar and the first
                        // list page when the event page returns RESULT_OK.
                        startActivityForResult(intent, 49);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            // Button inside the VIP dialog; showVipDialog made the activity its click listener.
            case R.id.vip_image_layout:
                vipDialog.dismiss();
                break;
            // Retry after a failure reloads the calendar, the filter counts and the first list
            // page, keeping the current card, city and day.
            case R.id.retry_load:
                showStateView(loadingLayout);
                showLoading(true);
                loadCalendarData(cardNo, passcardId);
                loadFilterData(cardNo, cityId, passcardId, targetDay);
                loadPage();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        // Supplies the adapter that binds the event rows.
        adapter = new CardActivityAdapter(activity);
    }

    @Override
    public boolean isLoadBlocked() {
        // The list URL is set here on every load because the right button path reuses the same
        // field for a web page.
        url = ApiEndpoints.passcardEventsPath;
        // A pull-up advances by one page; a pull-down or reload starts at 0, e.g. with limit 10
        // successive pull-ups ask for start 10, 20, 30.
        if (pullUp) {
            // With autoRefresh false a pull-up is refused: the no-more toast appears after 1.5 s
            // and true stops the request.
            if (!autoRefresh) {
                noMoreHandler.sendEmptyMessageDelayed(1, 1500);
                return true;
            }
            offset += limit;
        } else {
            // A fresh load turns autoRefresh on and allows pulling both ways again after
            // noMoreHandler had restricted the list.
            autoRefresh = true;
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            offset = 0;
        }
        // A new map is built on each call, so filters cleared since the last request do not
        // linger; values are joined with "" so a null field is sent as the text null.
        paramMap = new HashMap<>();
        paramMap.put("targetDay", targetDay + "");
        paramMap.put("start", offset + "");
        paramMap.put("limit", limit + "");
        paramMap.put("cardNo", cardNo + "");
        paramMap.put("passcardId", passcardId + "");
        // Each check box is read only if the filter popup exists; otherwise the flag is sent as
        // false.
        if (bookingCheck == null) {
            paramMap.put("canAppoint", false + "");
        } else {
            paramMap.put("canAppoint", bookingCheck.isChecked() + "");
        }
        if (lateCheck == null) {
            paramMap.put("isRecentlyLaunched", false + "");
        } else {
            paramMap.put("isRecentlyLaunched", lateCheck.isChecked() + "");
        }
        if (vipCheck == null) {
            paramMap.put("isVipExclusive", false + "");
        } else {
            paramMap.put("isVipExclusive", vipCheck.isChecked() + "");
        }


        // Lists go out as indexed keys, e.g. two selected regions give regions[0] and regions[1];
        // an empty list adds no key at all.
        int regionSize = regionValues.size();
        for (int i = 0; i < regionSize; i++) {
            paramMap.put("regions[" + i + "]", regionValues.get(i));
        }
        int tagSize = tagValues.size();
        for (int j = 0; j < tagSize; j++) {
            paramMap.put("tags[" + j + "]", tagValues.get(j));
        }
        int ageSize = ageValues.size();
        for (int j = 0; j < ageSize; j++) {
            paramMap.put("ages[" + j + "]", ageValues.get(j));
        }
        // cityId is sent only when one is known, unlike the other fields which are always present.
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        }
        // Returning false lets the load go ahead with the url and paramMap set above.
        return false;

    }

    /**
     * Anchors the calendar on today: the start month and selectedDay come from the current date,
     * and the current month is built into monthDates. calendarBean must be set first.
     */
    public void initCalendarDates() {

        // 获取当前的年、月、日
        startYear = CalendarUtil.getCurrentYear();
        // Pager position 0 therefore always means the current month.
        startMonth = CalendarUtil.getCurrentMonth();
        selectedDay = CalendarUtil.getCurrentDayOfMonth();
        String day = CalendarUtil.formatMonthStart(startYear, startMonth);
        try {
            // Same build as buildMonth at offset 0; a failure closes the screen.
            monthDates = CalendarUtil.buildMonth(day, startMonth, calendarBean.stocks, calendarBean.targetDay, calendarBean.lastDay);
        } catch (Exception e1) {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 49, from an event entry, with RESULT_OK, triggers a reload of the
        // calendar stocks and the first list page.
        if (resultCode == RESULT_OK) {

            if (requestCode == 49) {
                offset = 0;
                pullUp = false;
                showLoading(true);
                loadCalendarData(cardNo, passcardId);
                loadPage();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each popup is dismissed so none stays attached to the window of the destroyed activity.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
        }
        if (cityPopup != null && cityPopup.isShowing()) {
            cityPopup.dismiss();
        }
    }

    @Override
    public void setupContent() {
        super.setupContent();

        showStateView(loadingLayout);

        // Card parameters come from the launching intent; the saved city name and id come from
        // preferences, defaulting to "".
        cardNo = getStringParamOrNull("cardNo");
        passcardId = getStringParamOrNull("passcardId");
        cityName = AppPreferences.getInstance(activity).getString("cityName", "");
        cityId = AppPreferences.getInstance(activity).getString("cityId", "");
        // Second loading view that showLoading swaps with the list.
        loadingLayout2 = ViewUtils.findViewInActivity(this, R.id.list_loading_layout);
        showLoading(true);
        calTitleLayout = ViewUtils.findViewInActivity(this, R.id.cal_title);
        addressTitle = ViewUtils.findViewInActivity(this, R.id.address_title);
        // The city toggle opens its popup under the first divider when checked and closes it
        // otherwise; the popup's dismiss listener unchecks it again.
        addressTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean check) {
                // The city and calendar popups are created by the calendar response, so these
                // toggles work only after that response has arrived.
                if (check && !cityPopup.isShowing()) {
                    cityPopup.showAsDropDown(titleDivider1, 0, 0);
                } else {
                    cityPopup.dismiss();
                }
            }
        });

        eventTitle = ViewUtils.findViewInActivity(this, R.id.event_title);
        rightButton = ViewUtils.findViewInActivity(this, R.id.right_btn);
        rightButton.setOnClickListener(this);
        titleDivider2 = ViewUtils.findViewInActivity(this, R.id.title_divider2);
        titleDivider1 = ViewUtils.findViewInActivity(this, R.id.title_divider1);
        calendarToggle = ViewUtils.findViewInActivity(this, R.id.cal_rbtnLeft);
        filterToggle = ViewUtils.findViewInActivity(this, R.id.cal_rbtnRight);

        // Same open and close pattern for the calendar popup, anchored under the second divider.
        calendarToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean check) {
                if (check && !calendarPopup.isShowing()) {
                    calendarPopup.showAsDropDown(titleDivider2, 0, 0);
                } else {
                    calendarPopup.dismiss();
                }
            }
        });

        filterToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean check) {
                // Before the filter data has arrived the toggle is unchecked again and the filter
                // request is sent; the popup can be opened on a later tap once applyFilters has
                // built it.
                if (filterPopup == null) {
                    if (check) {
                        arg0.setChecked(false);
                        loadFilterData(cardNo, cityId, passcardId, targetDay);
                    }
                    return;
                }
                if (check && !filterPopup.isShowing()) {
                    filterPopup.showAsDropDown(titleDivider2, 0, 0);
                } else {
                    filterPopup.dismiss();
                }
            }
        });

        // Starts the data chain; the calendar response builds the calendar popup, the city list
        // and, through showCityPopup, the filter request.
        loadCalendarData(cardNo, passcardId);

        // Text shown when a filtered list comes back empty.
        if (noDataText != null) {
            noDataText.setText("没有满足筛选条件的活动");
        }

        // Bind-card banner: the layout itself opens the bind URL, the close icon only hides it.
        bindCardLayout = ViewUtils.findViewInActivity(this, R.id.bind_card_layout);
        bindCardClose = ViewUtils.findViewInActivity(this, R.id.bind_card_close);
        bindCardClose.setOnClickListener(this);
        bindCardTips = ViewUtils.findViewInActivity(this, R.id.bind_card_tips);
        // fromHtml turns the <u> tag into an underline on the last part of the prompt.
        bindCardTips.setText(Html.fromHtml("将卡与手机设备绑定，即可开始预约活动，<u>立即绑定</u>"));
    }

    /**
     * POSTs for the calendar of this card and city. A 200 body with data shows the content,
     * rebuilds the month, the calendar popup, the bind banner and the city list; another code
     * shows the server message; a null body changes nothing.
     */
    private void loadCalendarData(String cardNo, String passcardId) {
        String path = ApiEndpoints.passcardCalendarPath;
        // The full URL is baseUrl followed by the calendar path, with nothing between them.
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        // Volley calls both listeners on the main thread, so they may touch views directly.
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                ResponseEntity response = gson.fromJson(arg0, new TypeToken<ResponseEntity<CalendarBean>>() {
                }.getType());
                // A parsed body with any code other than 200 only shows its message as a toast.
                if (response != null && response.code != 200) {
                    ViewUtils.showToast(activity, "" + response.message);
                } else if (response != null) {
                    // The content view is shown even when data is null, but the popups and city
                    // list are then left as they were.
                    calendarBean = (CalendarBean) response.data;
                    showStateView(contentView);
                    if (calendarBean != null) {
                        rightButton.setVisibility(View.VISIBLE);
                        // initCalendarDates must run before showCalendarPopup, which reads
                        // startYear, startMonth and selectedDay.
                        initCalendarDates();
                        showCalendarPopup();
                        updateBindCard();
                        // Builds cityList and then the city popup, which in turn requests the
                        // filter data.
                        setupCityList(calendarBean.citys);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure shows the failure view; ApiError failures toast their own message
                // unless the code is 200, other failures toast a generic network message.
                showStateView(failedLayout);
                if (error instanceof ApiError) {
                    if (((ApiError) error).getCode() != 200) {
                        ViewUtils.showToast(activity, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(activity, "网络错误");
                }
            }
        });
        // Only non-empty values are sent; cityId is read from the field, so the latest city choice
        // applies.
        Map<String, String> paramss = new HashMap<String, String>();
        if (!TextUtils.isEmpty(cardNo)) {
            paramss.put("cardNo", cardNo);
        }
        if (!TextUtils.isEmpty(passcardId)) {
            paramss.put("passcardId", passcardId);
        }
        if (!TextUtils.isEmpty(cityId)) {
            paramss.put("cityId", cityId + "");
        }
        // With no parameters at all, setParams is skipped.
        if (!paramss.isEmpty()) {
            request.setParams(paramss);
        }
        Logger.info("======url===" + url);
        Logger.info("======params===" + paramss);
        // cancelAll with the URL as tag drops pending requests carrying that tag before this one
        // is queued.
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }

    /**
     * POSTs for filter counts of the card, city and day, then rebuilds the filter popup through
     * applyFilters. The cityId argument shadows the field, and errors are ignored.
     */
    private void loadFilterData(String cardNo, String cityId, String passcardId, String date) {
        // Fixed path on the same base URL, not taken from ApiEndpoints.
        String url = String.format("%s%s", ApiEndpoints.baseUrl, "/passcard/filter.html");
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Logger.info("====result====" + arg0);
                ResponseEntity response = gson.fromJson(arg0, new TypeToken<ResponseEntity<TotalFilterBean>>() {
                }.getType());
                if (response != null && response.code != 200) {
                    ViewUtils.showToast(activity, "" + response.message);
                } else if (response != null) {
                    totalFilter = (TotalFilterBean) response.data;
                    applyFilters(totalFilter);
                }
            }
        }, new Response.ErrorListener() {
            // A failed filter request leaves the existing filter popup, or none, in place.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        Map<String, String> paramss = new HashMap<String, String>();
        if (!TextUtils.isEmpty(cardNo)) {
            paramss.put("cardNo", cardNo);
        }
        if (!TextUtils.isEmpty(passcardId)) {
            paramss.put("passcardId", passcardId);
        }
        if (!TextUtils.isEmpty(cityId)) {
            paramss.put("cityId", cityId + "");
        }
        // The day is sent only when one has been chosen in the calendar.
        if (!TextUtils.isEmpty(date)) {
            paramss.put("date", date + "");
        }
        if (!paramss.isEmpty()) {
            request.setParams(paramss);
        }
        Logger.info("======url===" + url);
        Logger.info("======params===" + paramss);
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }

    /**
     * Un-highlights every tracked button and then empties both lists; null lists are skipped and
     * an empty list is a no-op.
     */
    private void clearSelections(ArrayList<Button> clearButtons, ArrayList<String> values) {
        if (clearButtons != null && values != null) {
            int size = clearButtons.size();
            for (int i = 0; i < size; i++) {
                Button button = clearButtons.get(i);
                button.setSelected(false);
            }

            // The lists are emptied after the loop, so buttons removed here are no longer tracked
            // and cannot be un-highlighted later by this method.
            clearButtons.clear();
            values.clear();
        }
    }

    /**
     * Copies the server's cities into cityList with 1-based positions and collects their names,
     * then builds the city popup; a null or empty list leaves the city popup as it was.
     */
    private void setupCityList(List<CitysEntity> citysEntities) {
        if (citysEntities != null && citysEntities.size() > 0) {
            cityNames = new ArrayList<>();
            cityList = new ArrayList<>();
            int size = citysEntities.size();
            for (int i = 0; i < size; i++) {
                CitysEntity cityentity = new CitysEntity();
                cityentity.key = citysEntities.get(i).key;
                cityentity.value = citysEntities.get(i).value;
                // Position is the index plus one, e.g. the third city gets position 3.
                cityentity.position = i + 1;
                cityNames.add(citysEntities.get(i).key);
                cityList.add(cityentity);
            }
            // Called on every successful calendar response, so the city popup and its filter
            // request are rebuilt each time.
            showCityPopup();
        }
    }


    /**
     * Exactly one of the second loading view and the list is visible after each call.
     */
    private void showLoading(boolean isLoading) {
        Logger.info("===isLoading===" + isLoading);
        if (isLoading) {
            loadingLayout2.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            loadingLayout2.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the filter popup from the server counts. Region and tag groups start with an all
     * entry at position 0 that clears the other choices in its group; age buttons toggle one by
     * one.
     */
    private void applyFilters(TotalFilterBean totalFilterBean) {

        // initFilterPopup inflates a new view, so previous button highlights and check-box states
        // are gone, which is why callers clear the stored selections first.
        initFilterPopup();
        buildFilterLists(totalFilterBean);

        TextView regionText = ViewUtils.findViewInView(filterView, R.id.filter_area_txt);
        TextView tagText = ViewUtils.findViewInView(filterView, R.id.filter_tag_txt);
        TextView ageText = ViewUtils.findViewInView(filterView, R.id.filter_age_txt);

        // Each tag group is as wide as the screen minus the margin_size dimension twice.
        int screenWidth = ViewUtils.getScreenWidth(activity);
        int margin = (int) getResources().getDimension(R.dimen.margin_size) * 2;
        MutipleLabelLayout regionLayout = ViewUtils.findViewInView(filterView, R.id.area_layout);
        regionLayout.removeAllViews();
        if (regionFilters != null && regionFilters.size() > 0) {
            regionText.setVisibility(View.VISIBLE);
            // A region tap toggles the button; the button's tag is its FiltersEntity, whose
            // position tells the all entry (0) from a named region.
            regionLayout.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button regionButton = (Button) view;
                    CalendarBean.FiltersEntity filterEntity = (CalendarBean.FiltersEntity) view.getTag();
                    if (filterEntity != null) {

                        // split takes a regex, so the bracket is escaped; e.g. the key "North(12)"
                        // yields "North" as the stored value.
                        String[] array1 = filterEntity.key.split("\\(");
                        if (regionButton.isSelected()) {
                            // Only named regions are stored, so deselecting the all entry just
                            // removes its highlight.
                            if (filterEntity.position != 0) {
                                regionValues.remove(array1[0]);
                                regionButtons.remove(regionButton);
                            }
                            regionButton.setSelected(false);
                        } else {
                            // Choosing all remembers that button and clears every named region, so
                            // the next request sends no regions keys.
                            if (filterEntity.position == 0) {
                                regionSelectedButton = regionButton;
                                clearSelections(regionButtons, regionValues);
                            } else {
                                // Choosing a named region removes the highlight from the all
                                // button before the name is added.
                                if (regionSelectedButton != null) {
                                    regionSelectedButton.setSelected(false);
                                }
                                regionValues.add(array1[0]);
                                regionButtons.add(regionButton);
                            }
                            regionButton.setSelected(true);
                        }
                    }

                }
            });
            // Width is set before layoutFilterTags so the tags can be arranged inside it.
            regionLayout.setWidth(screenWidth - margin);
            regionLayout.layoutFilterTags(regionFilters);
        } else {
            regionText.setVisibility(View.GONE);
        }

        MutipleLabelLayout tagLayout = ViewUtils.findViewInView(filterView, R.id.purpose_layout);
        tagLayout.removeAllViews();
        if (tagFilters != null && tagFilters.size() > 0) {
            tagText.setVisibility(View.VISIBLE);
            tagLayout.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button tagButton = (Button) view;
                    CalendarBean.FiltersEntity filterEntity = (CalendarBean.FiltersEntity) view.getTag();
                    if (filterEntity != null) {
                        String[] array1 = filterEntity.key.split("\\(");
                        if (tagButton.isSelected()) {
                            if (filterEntity.position != 0) {
                                tagValues.remove(array1[0]);
                                tagButtons.remove(tagButton);
                            }
                            tagButton.setSelected(false);
                        } else {
                            if (filterEntity.position == 0) {
                                purposeSelectedButton = tagButton;
                                clearSelections(tagButtons, tagValues);
                            } else {
                                if (purposeSelectedButton != null) {
                                    purposeSelectedButton.setSelected(false);
                                }
                                tagValues.add(array1[0]);
                                tagButtons.add(tagButton);
                            }
                            tagButton.setSelected(true);
                        }
                    }
                }
            });
            tagLayout.setWidth(screenWidth - margin);
            tagLayout.layoutFilterTags(tagFilters);
        } else {
            tagText.setVisibility(View.GONE);
        }

        MutipleLabelLayout ageLayout = ViewUtils.findViewInView(filterView, R.id.age_layout);
        ageLayout.removeAllViews();
        if (ageFilters != null && ageFilters.size() > 0) {
            ageText.setVisibility(View.VISIBLE);
            ageLayout.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button ageButton = (Button) view;
                    CalendarBean.FiltersEntity filterEntity = (CalendarBean.FiltersEntity) view.getTag();
                    if (filterEntity != null) {
                        String[] array1 = filterEntity.key.split("\\(");
                        if (ageButton.isSelected()) {
                            // Age buttons have no all entry, so every selected age is added on
                            // selection and removed on deselection.
                            ageValues.remove(array1[0]);
                            ageButtons.remove(ageButton);
                            ageButton.setSelected(false);
                        } else {
                            // The age entries start at position 0 with a real age, so the first
                            // age is treated like any other.
                            if (ageSelectedButton != null) {
                                ageSelectedButton.setSelected(false);
                            }
                            ageValues.add(array1[0]);
                            ageButtons.add(ageButton);
                            ageButton.setSelected(true);
                        }
                    }
                }
            });
            ageLayout.setWidth(screenWidth - margin);
            ageLayout.layoutFilterTags(ageFilters);
        } else {
            ageText.setVisibility(View.GONE);
        }

        // Save and reset in the new view also go to clickView.
        Button saveButton = ViewUtils.findViewInView(filterView, R.id.save_button);
        Button resetButton = ViewUtils.findViewInView(filterView, R.id.reset_button);
        saveButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * Turns the server's name and count pairs into FiltersEntity lists, keyed as "name(count)".
     * Region and tag lists get a leading all entry at position 0; the age list has none. A group
     * whose counts are null or empty leaves its list as it was.
     */
    private void buildFilterLists(TotalFilterBean bean) {
        if (bean.regionsCount != null && bean.regionsCount.size() > 0) {
            regionFilters = new ArrayList<>();
            int size = bean.regionsCount.size();
            // E.g. regionsCount of A with 3 and B with 5 gives the all entry at 0, "A(3)" at 1 and
            // "B(5)" at 2.
            CalendarBean.FiltersEntity allEntity = new CalendarBean.FiltersEntity();
            allEntity.key = "全部";
            allEntity.value = allEntity.key;
            allEntity.position = 0;
            regionFilters.add(allEntity);
            for (int i = 0; i < size; i++) {
                CalendarBean.FiltersEntity entity = new CalendarBean.FiltersEntity();
                // The click handlers recover the plain name by cutting this key at the first "(".
                entity.key = bean.regionsCount.get(i).name + "(" + bean.regionsCount.get(i).count + ")";
                entity.value = entity.key;
                entity.count = "(" + bean.regionsCount.get(i).count + ")";
                entity.position = i + 1;
                regionFilters.add(entity);
            }
        }
        if (bean.tagsCount != null && bean.tagsCount.size() > 0) {
            tagFilters = new ArrayList<>();
            int size = bean.tagsCount.size();
            CalendarBean.FiltersEntity allEntity = new CalendarBean.FiltersEntity();
            allEntity.key = "全部";
            allEntity.value = allEntity.key;
            allEntity.position = 0;
            tagFilters.add(allEntity);
            for (int i = 0; i < size; i++) {
                CalendarBean.FiltersEntity entity = new CalendarBean.FiltersEntity();
                entity.key = bean.tagsCount.get(i).name + "(" + bean.tagsCount.get(i).count + ")";
                entity.value = entity.key;
                entity.count = "(" + bean.tagsCount.get(i).count + ")";
                entity.position = i + 1;
                tagFilters.add(entity);
            }
        }
        // Age entries are numbered from 0, e.g. two ages get positions 0 and 1.
        if (bean.agesCount != null && bean.agesCount.size() > 0) {
            ageFilters = new ArrayList<>();
            int size = bean.agesCount.size();
            CalendarBean.FiltersEntity allEntity = new CalendarBean.FiltersEntity();
            for (int i = 0; i < size; i++) {
                CalendarBean.FiltersEntity entity = new CalendarBean.FiltersEntity();
                entity.key = bean.agesCount.get(i).name + "(" + bean.agesCount.get(i).count + ")";
                entity.value = entity.key;
                entity.count = "(" + bean.agesCount.get(i).count + ")";
                entity.position = i;
                ageFilters.add(entity);
            }
        }
    }

    /**
     * The last argument makes the popup
     * focusable. A background drawable is set so that touches outside the popup dismiss it.
     */
    private void showCalendarPopup() {
        // A new calendar view, popup and pager are built on each call, replacing the previous
        // ones.
        View calendarView = inflater.inflate(R.layout.calendar_dialog_layout, null);
        calBackground = ViewUtils.findViewInView(calendarView, R.id.calendar_background);
        calBackground.setOnClickListener(this);
        // Full width, wrapped height; the true flag is covered by the comment above.
        calendarPopup = new PopupWindow(calendarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        calendarPopup.setTouchable(true);
        calendarPopup.setAnimationStyle(R.style.dialog_album);
        calendarPopup.setOutsideTouchable(true);
        calendarPopup.setBackgroundDrawable(new BitmapDrawable());
        // The background area below the calendar is sized from the screen height minus the popup's
        // stored height value.
        int dialogHeigth = ViewUtils.getScreenHeight(activity) - calendarPopup.getHeight();
        LinearLayout.LayoutParams calParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeigth);
        calBackground.setLayoutParams(calParams);
        calendarLeftArrow = ViewUtils.findViewInView(calendarView, R.id.calendar_left);
        calendarLeftArrow.setOnClickListener(this);
        calendarRightArrow = ViewUtils.findViewInView(calendarView, R.id.calendar_right);
        calendarRightArrow.setOnClickListener(this);
        viewPager = ViewUtils.findViewInView(calendarView, R.id.viewpager);
        pagerAdapter = new DatePagerAdapter();
        // The pager opens on currentPagerItem, which resetFilters sets back to 0 after a city
        // change.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPagerItem);
        viewPager.setPageMargin(0);

        // The title shows a four-digit year and a two-digit month, e.g. month 3 is shown as "03".
        int year = CalendarUtil.addMonths(currentPagerItem, startYear, startMonth, "year");
        int month = CalendarUtil.addMonths(currentPagerItem, startYear, startMonth, "month");
        setCalendarTitle(calendarView, String.format("%04d年%02d月", year, month));

        // Dismissing the popup by any means unchecks the calendar toggle, so the toggle always
        // matches the popup.
        calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                calendarToggle.setChecked(false);
            }
        });


        // Grids carry their position as id; the null check covers a page that the pager has not
        // yet instantiated.
        currentGridView = (GridView) viewPager.findViewById(currentPagerItem);
        if (currentGridView != null) {
            calendarAdapter = (CalendarAdapter) currentGridView.getAdapter();
            dateInfos = calendarAdapter.getList();
            // selectedDay is turned into a cell index and the date of that cell is read back into
            // selectedDay.
            int selectedPosition = GridBounds.findDayPosition(dateInfos, selectedDay);
            DateInfo newSelected = dateInfos.get(selectedPosition);
            selectedDay = newSelected.getDate();

            // A cell is highlighted only after the user has tapped a day.
            if (dateSelected) {
                if (currentPagerItem == 1) {
                    calendarAdapter.setSelectedPosition(selectedDay);
                } else {
                    calendarAdapter.setSelectedPosition(selectedDay);
                }
            }
            // Invalidating the data makes the grid redraw every cell with the new highlight.
            calendarAdapter.notifyDataSetInvalidated();
        }
        // Each built pager gets one listener that keeps the title and currentPagerItem in step
        // with the visible month.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                Logger.error("====arg0====" + arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // The arrow clicks in clickView step from currentPagerItem, which is updated here.
            @Override
            public void onPageSelected(int arg0) {
                int year = CalendarUtil.addMonths(arg0, startYear, startMonth, "year");
                int month = CalendarUtil.addMonths(arg0, startYear, startMonth, "month");
                currentPage = arg0;
                setCalendarTitle(calendarView, String.format("%04d年%02d月", year, month));
                currentPagerItem = arg0;
            }
        });
    }

    /**
     * Unchecks the three filter boxes; before the filter popup exists this does nothing.
     */
    private void resetCheckBoxes() {
        if (bookingCheck != null) {
            bookingCheck.setChecked(false);
        }
        if (lateCheck != null) {
            lateCheck.setChecked(false);
        }
        if (vipCheck != null) {
            vipCheck.setChecked(false);
        }

    }

    /**
     * Used when the city changes: clears the chosen day, returns the pager to the start month,
     * restores the default label on the calendar toggle and clears every filter group; the check
     * boxes are left alone.
     */
    private void resetFilters() {
        targetDay = "";
        currentPagerItem = 0;
        dateSelected = false;

        // The calendar toggle text shows the chosen day once one is tapped; here it goes back to
        // the fixed label.
        calendarToggle.setText("活动日历");
        tagValues.clear();
        clearSelections(tagButtons, tagValues);

        ageValues.clear();
        clearSelections(ageButtons, ageValues);

        regionValues.clear();
        clearSelections(regionButtons, regionValues);
    }

    /**
     * Builds the full-screen city popup, chooses the initial city, requests filters for it and
     * fills the city list.
     */
    private void showCityPopup() {
        View adsView = inflater.inflate(R.layout.ads_list_layout, null);
        ListView adsList = ViewUtils.findViewInView(adsView, R.id.ads_list);
        ads_background = ViewUtils.findViewInView(adsView, R.id.ads_background);
        ads_background.setOnClickListener(this);
        // Full-screen size lets the ads_background view cover the rest of the screen; tapping it
        // dismisses the popup.
        cityPopup = new PopupWindow(adsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        cityPopup.setAnimationStyle(R.style.dialog_album);
        cityPopup.setTouchable(true);
        cityPopup.setOutsideTouchable(true);
        cityPopup.setBackgroundDrawable(new BitmapDrawable());
        // Dismissal unchecks the city toggle.
        cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                addressTitle.setChecked(false);
            }
        });
        // Each pass first falls back to the first city and then stops at the saved city name; e.g.
        // cities X, Y, Z with Y saved end with index 1 and Y's id. With no match, the first city's
        // id is used and selectedCityIndex keeps its value.
        int size = cityList.size();
        for (int i = 0; i < size; i++) {
            addressTitle.setText(cityList.get(0).key);
            cityId = cityList.get(0).value;
            addressTitle.setVisibility(View.VISIBLE);
            eventTitle.setVisibility(View.VISIBLE);

            if (TextUtils.equals(cityName, cityList.get(i).key)) {
                selectedCityIndex = i;
                addressTitle.setText(cityName);
                cityId = cityList.get(i).value;
                break;
            }
        }

        // Filter counts are requested for the chosen city and current day each time the popup is
        // built.
        loadFilterData(cardNo, cityId, passcardId, targetDay);

        // The list height covers one row more than the city count at 42 dp per row, e.g. 3 cities
        // give 4 × 42 = 168 dp.
        int listHeight = (size + 1) * ViewUtils.dpToPx(activity, 42.0F);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
        adsList.setLayoutParams(listParams);
        final AdsAdapter adsAdapter = new AdsAdapter(activity);
        adsAdapter.addAll(cityList);
        adsList.setAdapter(adsAdapter);
        // Picking a city resets day and filters, then reloads calendar, filter counts and the list
        // for that city.
        adsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoading(true);
                String key = cityList.get(position).key;
                cityId = cityList.get(position).value;
                if (!TextUtils.isEmpty(key)) {
                    addressTitle.setText(key);
                    Logger.error("========" + key);
                    cityName = key;
                    selectedCityIndex = position;
                }
                // resetFilters runs before the loads so they go out with no day and no filter
                // values.
                resetFilters();

                // The calendar response calls setupCityList again, which rebuilds this popup and
                // sends another filter request.
                loadCalendarData(cardNo, passcardId);

                loadFilterData(cardNo, cityId, passcardId, targetDay);

                loadPage();

                adapter.notifyDataSetChanged();
                cityPopup.dismiss();


            }
        });
    }

    /**
     * Inflates a new filter view and popup; the check boxes are rebound to the new view, so their
     * state starts from the layout.
     */
    private void initFilterPopup() {

        filterView = inflater.inflate(R.layout.pass_filter_layout, null);
        filterBackground = ViewUtils.findViewInView(filterView, R.id.filter_background);
        filterBackground.setOnClickListener(this);
        filter_height = ViewUtils.findViewInView(filterView, R.id.filter_height);
        // The filter_height area is the screen height minus a fixed 218 dp.
        int filterHeight = ViewUtils.getScreenHeight(activity) - ViewUtils.dpToPx(activity, 218.0F);
        RelativeLayout.LayoutParams filterParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, filterHeight);
        filter_height.setLayoutParams(filterParams);
        bookingCheck = ViewUtils.findViewInView(filterView, R.id.is_check_booking);
        lateCheck = ViewUtils.findViewInView(filterView, R.id.is_check_late);
        vipCheck = ViewUtils.findViewInView(filterView, R.id.is_check_vip);

        // Full width, wrapped height, focusable, with an outside-touch dismiss like the other
        // popups.
        filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setTouchable(true);
        filterPopup.setAnimationStyle(R.style.dialog_album);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        // Dismissal unchecks the filter toggle.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterToggle.setChecked(false);
            }
        });
    }

    /**
     * The activity is the dialog's click listener, so vip_image_layout clicks reach clickView,
     * which dismisses it.
     */
    private void showVipDialog() {
        vipDialog = new VipDialogFragment();
        vipDialog.getGravity();
        vipDialog.setClickListener(this);
        showDialog(vipDialog);
    }

    /**
     * Shows the bind banner only when the server requires binding and the card is not yet bound.
     */
    private void updateBindCard() {
        // The tag carries bindUrl to the bind_card_layout case in clickView.
        if (calendarBean.bindVerify && !calendarBean.isBind) {
            bindCardLayout.setVisibility(View.VISIBLE);
            bindCardLayout.setOnClickListener(this);
            bindCardLayout.setTag(calendarBean.bindUrl);
        } else {
            bindCardLayout.setVisibility(View.GONE);
        }
    }


    /**
     * City rows for the city popup; the row at selectedCityIndex is drawn in the highlight colour
     * and also sets the toggle text.
     */
    private class AdsAdapter extends ListAdapter<CitysEntity> {
        /**
         * Holds the last count returned by getCount.
         */
        int cityNum;
        private LayoutInflater layoutInflater = LayoutInflater.from(activity);

        private AdsAdapter(Context context) {
            super(context);
        }

        /**
         * Rows with an empty key only clear their text, keeping the colours left by the previous
         * binding.
         */
        private void setCityItemView(CityViewHolder holder, CitysEntity item, int position) {
            if (!TextUtils.isEmpty(item.key)) {
                int blueColor = getResources().getColor(R.color.list_loading_color);
                int whiteColor = getResources().getColor(R.color.no_color);
                int blackColor = getResources().getColor(R.color.search_history_title);
                // Positions match cityList indices, because the adapter was filled from cityList
                // in the same order.
                if (position == selectedCityIndex) {
                    addressTitle.setText(item.key);
                    Logger.error("==========" + item.key);
                    holder.cityName.setText(item.key);
                    holder.cityName.setTextColor(blueColor);
                    holder.divider.setBackgroundColor(blueColor);
                } else {
                    holder.cityName.setTextColor(blackColor);
                    holder.cityName.setText(item.key);
                    holder.divider.setBackgroundColor(whiteColor);
                }

                // The tag carries the city entity.
                holder.cityName.setTag(item);
            } else {
                holder.cityName.setText("");
            }
        }

        @Override
        public int getCount() {
            cityNum = super.getCount();
            return cityNum;
        }

        /**
         * Standard view-holder reuse: the holder is created once per inflated row and read back
         * from its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityViewHolder cityViewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.calendar_city_item_layout, parent, false);
                cityViewHolder = new CityViewHolder(convertView);
                convertView.setTag(cityViewHolder);
            } else {
                cityViewHolder = (CityViewHolder) convertView.getTag();
            }
            CitysEntity item = getItem(position);
            setCityItemView(cityViewHolder, item, position);
            return convertView;
        }

        class CityViewHolder {
            TextView cityName;
            View divider;

            public CityViewHolder(View view) {
                cityName = ViewUtils.findViewInView(view, R.id.city_name);
                divider = ViewUtils.findViewInView(view, R.id.city_divide);
            }
        }
    }

    /**
     * Event rows, one per brand: a brand with one entry uses the single layout; a brand with
     * several shows the first two inline and can expand the rest into a nested list.
     */
    private class CardActivityAdapter extends ListAdapter<EnventsBean2> {

        private CardActivityAdapter(Context context) {
            super(context);
        }

        /**
         * Rows whose appointsummary is null or empty are not bound at all.
         */
        private void setItemView(final CardViewHolder holder, final EnventsBean2 enventsBean, int position) {
            // A null or empty entry list returns before any view is touched.
            if (enventsBean.appointsummary == null || enventsBean.appointsummary.size() == 0) {
                return;
            }
            final int eventSize = enventsBean.appointsummary.size();
            // Single entry: brand as title, the brand's limit condition, and the entry's sale
            // title, distance, VIP mark and image.
            if (eventSize == 1) {
                holder.singleItemLayout.setVisibility(View.VISIBLE);
                holder.moreItemLayout.setVisibility(View.GONE);
                holder.activityContent1.setVisibility(View.VISIBLE);
                EnventsBean2.AppointsummaryEntity entity = enventsBean.appointsummary.get(0);
                if (!TextUtils.isEmpty(enventsBean.brand)) {
                    holder.activityTitle.setText(enventsBean.brand);
                } else {
                    holder.activityTitle.setText("");
                }

                if (entity.isVip) {
                    holder.vipImage.setVisibility(View.VISIBLE);
                } else {
                    holder.vipImage.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(enventsBean.limitCondition)) {
                    holder.activityContent1.setText(enventsBean.limitCondition);
                } else {
                    holder.activityContent1.setText("");
                }
                if (!TextUtils.isEmpty(entity.saleTitle)) {
                    holder.activityContent2.setText(entity.saleTitle);
                } else {
                    holder.activityContent2.setText("");
                }
                if (!TextUtils.isEmpty(entity.distanceTitle)) {
                    holder.activityDistance.setText(entity.distanceTitle);
                } else {
                    holder.activityDistance.setText("");
                }

                if (entity.mainImage != null) {
                    ImageLoader.getInstance().displayImage(entity.mainImage, holder.activityImage);
                }
                // The entry is the tag, so a tap opens its itemUrl through clickView.
                holder.activityItemLayout.setOnClickListener(CalendarNewListActivity2.this);
                holder.activityItemLayout.setTag(entity);


            } else {
                // Several entries: brand heading plus inline rows.
                holder.moreItemLayout.setVisibility(View.VISIBLE);
                holder.singleItemLayout.setVisibility(View.GONE);

                // A new nested adapter is created on each bind, so an expanded list collapses
                // whenever the row is rebound.
                final EnventAdapter2 adapter = new EnventAdapter2(activity);
                if (!TextUtils.isEmpty(enventsBean.brand)) {
                    holder.shopTitle.setText(enventsBean.brand);
                } else {
                    holder.shopTitle.setText("");
                }
                if (!TextUtils.isEmpty(enventsBean.limitCondition)) {
                    holder.shopContent.setText(enventsBean.limitCondition);
                } else {
                    holder.shopContent.setText("");
                }
                // Recycled rows may still hold inline views from their previous brand, so they are
                // removed first.
                holder.eventContainer.removeAllViews();

                // only the first two branches are shown inline
                for (int j = 0; j < eventSize; j++) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.calendar_event_list_item2, null);
                    holder.eventContainer.addView(view);
                    EnventsBean2.AppointsummaryEntity item = enventsBean.appointsummary.get(j);
                    RelativeLayout itemLayout = ViewUtils.findViewInView(view, R.id.activity_item_layut);
                    ImageView image = ViewUtils.findViewInView(view, R.id.activity_image);
                    TextView title = ViewUtils.findViewInView(view, R.id.activity_title);
                    TextView content1 = ViewUtils.findViewInView(view, R.id.activity_content2);
                    TextView distance = ViewUtils.findViewInView(view, R.id.activity_distance);
                    ImageView vip = ViewUtils.findViewInView(view, R.id.vip);

                    if (!TextUtils.isEmpty(item.branchName)) {
                        title.setText(item.branchName);
                    } else {
                        title.setText("");
                    }
                    if (item.isVip) {
                        vip.setVisibility(View.VISIBLE);
                    } else {
                        vip.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(item.saleTitle)) {
                        content1.setText(item.saleTitle);
                    } else {
                        content1.setText("");
                    }
                    if (!TextUtils.isEmpty(item.distanceTitle)) {
                        distance.setText(item.distanceTitle);
                    } else {
                        distance.setText("");
                    }

                    if (item.mainImage != null) {
                        ImageLoader.getInstance().displayImage(item.mainImage, image);
                    }
                    itemLayout.setOnClickListener(CalendarNewListActivity2.this);
                    itemLayout.setTag(item);
                    // Stops after index 1, so at most two inline views are added.
                    if (j == 1) {
                        break;
                    }

                }

                // The expand link appears only with more than two entries and shows the remainder,
                // e.g. five entries give 3.
                if (eventSize <= 2) {
                    holder.shopMoreLayout.setVisibility(View.GONE);
                } else {
                    holder.shopMoreLayout.setVisibility(View.VISIBLE);
                    // The nested list starts hidden on every bind.
                    holder.shopMore.setText("" + String.format(otherShopFormat, eventSize - 2));
                    holder.eventList.setVisibility(View.GONE);

                    // The link toggles: an empty nested adapter means collapsed, so entries from
                    // index 2 on are added and shown; otherwise they are cleared and hidden.
                    holder.shopMoreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // subList is a view of appointsummary from index 2 to the end, passed
                            // to the adapter's addAll.
                            if (adapter.isEmpty()) {
                                List<EnventsBean2.AppointsummaryEntity> apps = enventsBean.appointsummary.subList(2, enventsBean.appointsummary.size());
                                holder.eventList.setVisibility(View.VISIBLE);
                                adapter.addAll(apps);
                                holder.eventList.setAdapter(adapter);
                                // The nested ListView is given an explicit height from its rows,
                                // so all of them show inside the outer row.
                                ViewUtils.measureListViewHeight(holder.eventList);
                                holder.shopMore.setText("收起");
                            } else {

                                // Collapsing restores the count text of the link.
                                adapter.clear();
                                holder.eventList.setVisibility(View.GONE);
                                holder.shopMore.setText("" + String.format(otherShopFormat, eventSize - 2));
                            }

                        }
                    });

                }
            }


        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.info("======getView===" + position);
            CardViewHolder cardViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_event_item2, parent, false);
                cardViewHolder = new CardViewHolder(convertView);
                convertView.setTag(cardViewHolder);
            } else {
                cardViewHolder = (CardViewHolder) convertView.getTag();
            }
            EnventsBean2 item = getItem(position);
            setItemView(cardViewHolder, item, position);
            return convertView;
        }

        class CardViewHolder {
            LinearLayout singleItemLayout;
            LinearLayout moreItemLayout;
            RelativeLayout activityItemLayout;
            ImageView activityImage;
            TextView activityTitle;
            TextView activityContent1;
            TextView activityContent2;

            TextView activityDistance;
            ImageView vipImage;
            LinearLayout shopMsgLayout;
            TextView shopTitle;
            TextView shopContent;
            ListView eventList;
            LinearLayout eventContainer;
            TextView shopMore;
            LinearLayout shopMoreLayout;

            public CardViewHolder(View view) {
                singleItemLayout = ViewUtils.findViewInView(view, R.id.single_item);
                moreItemLayout = ViewUtils.findViewInView(view, R.id.more_item);
                activityItemLayout = ViewUtils.findViewInView(view, R.id.activity_item_layut);
                activityImage = ViewUtils.findViewInView(view, R.id.activity_image);
                activityTitle = ViewUtils.findViewInView(view, R.id.activity_title);
                activityContent1 = ViewUtils.findViewInView(view, R.id.activity_content1);
                activityContent2 = ViewUtils.findViewInView(view, R.id.activity_content2);

                activityDistance = ViewUtils.findViewInView(view, R.id.activity_distance);
                vipImage = ViewUtils.findViewInView(view, R.id.vip);

                shopMsgLayout = ViewUtils.findViewInView(view, R.id.shop_msg_layout);
                shopTitle = ViewUtils.findViewInView(view, R.id.shop_title);
                shopContent = ViewUtils.findViewInView(view, R.id.shop_content);
                eventList = ViewUtils.findViewInView(view, R.id.event_list);
                eventContainer = ViewUtils.findViewInView(view, R.id.event_container);
                shopMore = ViewUtils.findViewInView(view, R.id.shop_more);
                shopMoreLayout = ViewUtils.findViewInView(view, R.id.shop_more_layout);
            }
        }

    }

    /**
     * Rows of the nested list with the entries beyond the first two; a tap on any of them opens
     * that entry through clickView.
     */
    private class EnventAdapter2 extends ListAdapter<EnventsBean2.AppointsummaryEntity> {

        public EnventAdapter2(Context context) {
            super(context);
        }

        /**
         * The first content line is always hidden here; branch name, sale title, distance, VIP
         * mark and image fill the rest, empty fields become "".
         */
        private void setItemView(EventViewHolder holder, EnventsBean2.AppointsummaryEntity appointsummaryEntity, int position) {
            holder.content1Text.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(appointsummaryEntity.branchName)) {
                holder.titleText.setText(appointsummaryEntity.branchName);
            } else {
                holder.titleText.setText("");
            }
            if (appointsummaryEntity.isVip) {
                holder.vipImage.setVisibility(View.VISIBLE);
            } else {
                holder.vipImage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(appointsummaryEntity.saleTitle)) {
                holder.content2Text.setText(appointsummaryEntity.saleTitle);
            } else {
                holder.content2Text.setText("");
            }
            if (!TextUtils.isEmpty(appointsummaryEntity.distanceTitle)) {
                holder.distanceText.setText(appointsummaryEntity.distanceTitle);
            } else {
                holder.distanceText.setText("");
            }
            if (appointsummaryEntity.mainImage != null) {
                ImageLoader.getInstance().displayImage(appointsummaryEntity.mainImage, holder.imageView);
            }
            // The entry becomes the tag read by the activity_item_layut case in clickView.
            holder.itemLayout.setOnClickListener(CalendarNewListActivity2.this);
            holder.itemLayout.setTag(appointsummaryEntity);
        }

        class EventViewHolder {
            RelativeLayout itemLayout;
            ImageView imageView;
            TextView titleText;
            TextView content1Text;
            TextView content2Text;
            TextView distanceText;
            ImageView vipImage;

            public EventViewHolder(View view) {
                itemLayout = ViewUtils.findViewInView(view, R.id.activity_item_layut);
                imageView = ViewUtils.findViewInView(view, R.id.activity_image);
                titleText = ViewUtils.findViewInView(view, R.id.activity_title);
                content1Text = ViewUtils.findViewInView(view, R.id.activity_content1);
                content2Text = ViewUtils.findViewInView(view, R.id.activity_content2);
                distanceText = ViewUtils.findViewInView(view, R.id.activity_distance);
                vipImage = ViewUtils.findViewInView(view, R.id.vip);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.info("======getView===" + position);
            EventViewHolder eventViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_event_list_item2, parent, false);
                eventViewHolder = new EventViewHolder(convertView);
                convertView.setTag(eventViewHolder);
            } else {
                eventViewHolder = (EventViewHolder) convertView.getTag();
            }
            EnventsBean2.AppointsummaryEntity item = getItem(position);
            setItemView(eventViewHolder, item, position);
            return convertView;
        }
    }

    /**
     * Grid adapter for one month: shows the day number, lunar text and inventory, marks one
     * selected cell, and disables cells outside the month or without inventory unless they are
     * selected.
     */
    public class CalendarAdapter extends BaseAdapter {
        private View.OnClickListener clickListener;
        private List<DateInfo> list = null;
        private Context context = null;
        /**
         * -1 means no cell is selected.
         */
        private int selectedPosition = -1;
        /**
         * Reference to the activity passed in; getView uses the outer instance for one colour
         * instead.
         */
        CalendarNewListActivity2 activity;

        public CalendarAdapter(CalendarNewListActivity2 activity, List<DateInfo> list) {
            this.context = activity;
            this.list = list;
            this.activity = activity;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every cell is reset and then styled from its DateInfo.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DateViewHolder holder;
            if (convertView == null) {
                holder = new DateViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
                holder.itemLayout = ViewUtils.findViewInView(convertView, R.id.item_layout);
                holder.dateText = (TextView) convertView.findViewById(R.id.item_date);
                holder.lunarText = (TextView) convertView.findViewById(R.id.item_nongli_date);
                holder.dateLayout = ViewUtils.findViewInView(convertView, R.id.item_date_layout);
                holder.inventoryText = ViewUtils.findViewInView(convertView, R.id.item_count);
                convertView.setTag(holder);
            } else {
                holder = (DateViewHolder) convertView.getTag();
            }
            // The day number is shown as text; "今天" replaces it later for today.
            holder.dateText.setText(list.get(position).getDate() + "");
            holder.lunarText.setText(list.get(position).getNongliDate());
            // Inventory text appears only when above zero, e.g. 4 becomes "4场".
            if (list.get(position).getInventory() > 0) {
                holder.inventoryText.setText(list.get(position).getInventory() + "场");
            } else {
                holder.inventoryText.setText("");
            }
            // Re-enabling before the rules below matters for recycled cells, which may have been
            // disabled for another date.
            if (clickListener != null) {
                holder.itemLayout.setOnClickListener(clickListener);
                holder.itemLayout.setEnabled(true);
                holder.itemLayout.setTag(list.get(position));
            }
            // The selected cell gets white text on the circle background, whatever its inventory
            // or month.
            if (selectedPosition == position) {
                holder.dateText.setTextColor(Color.WHITE);
                holder.inventoryText.setTextColor(Color.WHITE);
                holder.dateLayout.setBackgroundResource(R.drawable.circle_button_bg);
                // 判断节日
                if (list.get(position).isHoliday()) {
                    holder.lunarText.setText("" + list.get(position).getNongliDate());
                }

                if (list.get(position).isToday()) {
                    holder.dateText.setText("今天");
                }
            } else {
                // Unselected cells start from the default colours; later rules override earlier
                // ones.
                holder.dateLayout.setBackgroundResource(R.color.clear);
                holder.inventoryText.setTextColor(Color.parseColor("#ff882a"));
                holder.dateText.setTextColor(context.getResources().getColor(R.color.my_page_text_color));

                // A holiday on a weekend is orange; a day outside the month is disabled and grey;
                // an ordinary weekend day is orange.
                if (list.get(position).isHoliday()) {
                    if (list.get(position).isWeekend()) {
                        holder.dateText.setTextColor(Color.rgb(255, 97, 0));
                    }
                } else if (!list.get(position).isThisMonth()) {
                    holder.itemLayout.setEnabled(false);
                    holder.dateText.setTextColor(Color.rgb(210, 210, 210));
                } else if (list.get(position).isWeekend()) {
                    holder.dateText.setTextColor(Color.rgb(255, 97, 0));
                }
                // No inventory disables the cell and greys its date, overriding the weekend
                // colour.
                if (list.get(position).getInventory() <= 0) {
                    holder.itemLayout.setEnabled(false);
                    holder.dateText.setTextColor(CalendarNewListActivity2.this.activity.getResources().getColor(R.color.shop_text_color));
                }
                // Today wins last: orange text and the "今天" label, e.g. today on a weekend with no
                // inventory ends up disabled but orange and labelled.
                if (list.get(position).isToday()) {
                    holder.dateText.setTextColor(Color.rgb(255, 97, 0));
                    holder.dateText.setText("今天");
                }

            }
            return convertView;
        }

        /**
         * Stores the index of the highlighted cell; callers must notify the adapter for the grid
         * to redraw.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            Logger.error("====position====" + selectedPosition);
        }

        /**
         * Returns the same list the adapter draws from.
         */
        public List<DateInfo> getList() {
            return list;
        }

        private class DateViewHolder {
            RelativeLayout itemLayout;
            TextView dateText;
            TextView lunarText;
            TextView inventoryText;
            LinearLayout dateLayout;
        }
    }


}
