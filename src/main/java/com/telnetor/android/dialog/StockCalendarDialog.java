/*
 * Shows a bottom sheet with a vertical range calendar, up to three preset date-range tags and a
 * horizontal strip of month tabs. setupView binds the views and registers the dialog as the
 * calendar's range-select and month-change listener. setupData relies on those bound views, so it
 * must run after setupView. It reads the arguments, preselects a range, builds the tags and month
 * tabs, and wires the buttons. Range taps arrive in onCalendarRangeSelect, which stores beginDate
 * and endDate and re-marks the matching tag. Confirm, clear and preset taps report to
 * selectedListener and dismiss, while currentMonth keeps the tabs in step with calendar scrolling.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.sale.bean.ItemsHotelFilterBean;
import com.telnetor.android.ui.sale.bean.SelectedDateLinstener;
import com.rennorel.android.utils.json.JsonUtils;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.CustomVerticalCalendarView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.DateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StockCalendarDialog extends BaseDialogFragment implements
        CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarRangeSelectListener,
        CalendarView.OnMonthChangeListener {
    public CustomVerticalCalendarView calendarView;
    public TextView confirmView;
    public TextView clearView;
    public ImageView closeView;
    public View tagContainerView;
    public TextView firstTagView;
    public TextView secondTagView;
    public TextView thirdTagView;
    public LinearLayout tagLayout;
    public HorizontalScrollView tagScrollView;

    /**
     * Receives the (label, begin, end) result; when it is null the confirm, clear and preset
     * actions only dismiss.
     */
    public SelectedDateLinstener selectedListener;
    /**
     * Selected range as yyyy-MM-dd strings, written only by onCalendarRangeSelect; endDate stays
     * empty while just a start day is picked.
     */
    public String beginDate = "";
    public String endDate = "";

    /**
     * Month tab views in the same order as monthKeys, so monthKeys.indexOf(key) gives the index of
     * that month's tab here.
     */
    public List<View> monthViews = new ArrayList<>();

    /**
     * Month labels used both as tab text and as keys; they are matched against year + "年" + month
     * + "月" strings with an unpadded month.
     */
    public List<String> monthKeys = new ArrayList<>();

    /**
     * Key of the highlighted tab, compared before re-highlighting so a month that is already
     * current is skipped.
     */
    public String currentMonth = "";

    @Override
    public int getDialogId() {
        return R.layout.stock_calendar_dialog_layout;
    }

    /**
     * One click handler shared by the three preset tags and every month tab, told apart by view
     * id. Preset tags carry their DateTagsDTO as the view tag, and month tabs carry their month
     * key string.
     */
    private void onTagClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tag_1:
            case R.id.tv_tag_2:
            case R.id.tv_tag_3:
                ItemsHotelFilterBean.DateTagsDTO dateTags = (ItemsHotelFilterBean.DateTagsDTO) v.getTag();
                // A preset view that setupDateTags never filled has a null tag, so clicking it
                // does nothing.
                if (dateTags != null) {
                    if (selectedListener != null) {
                        // The preset's name becomes the label, reported with its own begin and end
                        // dates.
                        selectedListener.onSelectedRange(dateTags.name, dateTags.beginDate, dateTags.endDate);
                    }
                    dismiss();
                }
                break;
            case R.id.fl_month_item:
                String tag = (String) v.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    scrollToMonth(tag, v);
                }
                break;
        }
        // Records the click with the Sensors analytics SDK for every handled view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Marks a preset as selected only when its range equals the given range exactly. Runs only
     * while the tag container is on screen. Each tag sits in its own try block, so a failing cast
     * or update on one still lets the others refresh.
     */
    public final void refreshTagStates(String begin, String end) {
        if (tagContainerView.isShown()) {
            try {
                ItemsHotelFilterBean.DateTagsDTO dateTags = (ItemsHotelFilterBean.DateTagsDTO) firstTagView.getTag();
                if (dateTags != null) {
                    updateTagState(firstTagView, begin, end, dateTags.beginDate, dateTags.endDate);
                }
            } catch (Exception e) {
            }
            try {
                ItemsHotelFilterBean.DateTagsDTO dateTags = (ItemsHotelFilterBean.DateTagsDTO) secondTagView.getTag();
                if (dateTags != null) {
                    updateTagState(secondTagView, begin, end, dateTags.beginDate, dateTags.endDate);
                }
            } catch (Exception e) {
            }
            try {
                ItemsHotelFilterBean.DateTagsDTO dateTags = (ItemsHotelFilterBean.DateTagsDTO) thirdTagView.getTag();
                if (dateTags != null) {
                    updateTagState(thirdTagView, begin, end, dateTags.beginDate, dateTags.endDate);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Also stores the key as currentMonth, so a later onMonthChange for the same month does not
     * re-highlight.
     */
    public final void scrollToMonth(String key, View targetView) {
        currentMonth = key;
        highlightMonthTab(targetView);
        // The key is parsed with the same year-and-month pattern that the tab labels use.
        long time = DateUtils.parseTime(key, "yyyy年M月");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 for the calendar view's one-based month.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendarView.scrollToCalendar(year, month, day, false);
    }

    /**
     * Enlarges the target tab to 16sp and shows its indicator; every other tab drops to 14sp with
     * its indicator INVISIBLE, which keeps the tab width from shifting.
     */
    public final void highlightMonthTab(View targetView) {
        for (View v : monthViews) {
            if (v == targetView) {
                TextView monthView = (TextView) ViewUtils.findView(v, R.id.tv_month);
                View indicatorView = ViewUtils.findView(v, R.id.indicator);
                monthView.setTextSize(16f);
                indicatorView.setVisibility(View.VISIBLE);
                // Holds the tab's left offset inside tagLayout, not a width; it is zero until
                // layout has run.
                int itemWidth = v.getLeft();
                // Scrolls the strip so the highlighted tab's left edge sits at the start of the
                // visible area.
                tagScrollView.smoothScrollTo(itemWidth, 0);
            } else {
                TextView monthView = (TextView) ViewUtils.findView(v, R.id.tv_month);
                View indicatorView = ViewUtils.findView(v, R.id.indicator);
                monthView.setTextSize(14f);
                indicatorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fills at most three preset tags in list order. Malformed or empty JSON returns early and
     * leaves the container as it was.
     */
    public final void setupDateTags(String dateJson, String startDay, String endDay) {
        Type typeOfT = new com.google.gson.reflect.TypeToken<ArrayList<ItemsHotelFilterBean.DateTagsDTO>>() {
        }.getType();
        List<ItemsHotelFilterBean.DateTagsDTO> dateTags = (List<ItemsHotelFilterBean.DateTagsDTO>) JsonUtils.fromJson(dateJson, typeOfT);
        // Also covers a null result from JsonUtils, such as for unparsable JSON.
        if (dateTags == null || dateTags.isEmpty()) {
            return;
        }
        ItemsHotelFilterBean.DateTagsDTO firstTag = dateTags.get(0);
        tagContainerView.setVisibility(View.VISIBLE);
        // Selection is compared with the range passed in, which may be null; TextUtils.equals
        // treats two nulls as equal.
        updateTagState(firstTagView, startDay, endDay, firstTag.beginDate, firstTag.endDate);
        firstTagView.setVisibility(View.VISIBLE);
        firstTagView.setText(firstTag.name);
        firstTagView.setTag(firstTag);
        // Each filled tag is removed, so the next tag again takes element 0. With four entries,
        // tags one to three get entries zero to two and the fourth is dropped.
        dateTags.remove(firstTag);
        if (!dateTags.isEmpty()) {
            ItemsHotelFilterBean.DateTagsDTO secondTag = dateTags.get(0);
            secondTagView.setVisibility(View.VISIBLE);
            secondTagView.setText(secondTag.name);
            secondTagView.setTag(secondTag);
            dateTags.remove(secondTag);
            updateTagState(secondTagView, startDay, endDay, secondTag.beginDate, secondTag.endDate);
        }
        if (!dateTags.isEmpty()) {
            ItemsHotelFilterBean.DateTagsDTO thirdTag = dateTags.get(0);
            thirdTagView.setVisibility(View.VISIBLE);
            thirdTagView.setText(thirdTag.name);
            thirdTagView.setTag(thirdTag);
            dateTags.remove(thirdTag);
            updateTagState(thirdTagView, startDay, endDay, thirdTag.beginDate, thirdTag.endDate);
        }
    }

    /**
     * Both ends must match; a tag that shares only its begin date stays unselected.
     */
    public final void updateTagState(TextView tagView, String selectedStart, String selectedEnd, String tagStart, String tagEnd) {
        if (TextUtils.equals(selectedStart, tagStart) && TextUtils.equals(selectedEnd, tagEnd)) {
            tagView.setSelected(true);
        } else {
            tagView.setSelected(false);
        }
    }

    /**
     * Turns two yyyy-MM-dd strings into year, month and day fields; a blank side is passed as 0,
     * 0, 0.
     */
    public final void setCalendarRange(String startDay, String endDay) {
        int startYear = 0, startMonth = 0, startDay1 = 0;
        int endYear = 0, endMonth = 0, endDay1 = 0;
        if (!TextUtils.isEmpty(startDay)) {
            long startTime = DateUtils.parseTime(startDay, "yyyy-MM-dd");
            Calendar startCal = Calendar.getInstance();
            startCal.setTimeInMillis(startTime);
            startYear = startCal.get(Calendar.YEAR);
            startMonth = startCal.get(Calendar.MONTH) + 1;
            startDay1 = startCal.get(Calendar.DAY_OF_MONTH);
        }
        if (!TextUtils.isEmpty(endDay)) {
            long endTime = DateUtils.parseTime(endDay, "yyyy-MM-dd");
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(endTime);
            endYear = endCal.get(Calendar.YEAR);
            endMonth = endCal.get(Calendar.MONTH) + 1;
            endDay1 = endCal.get(Calendar.DAY_OF_MONTH);
        }
        calendarView.setSelectCalendarRange(startYear, startMonth, startDay1, endYear, endMonth, endDay1);
    }

    /**
     * Arguments: currentTime in millis is the first selectable day, and maxDay is how many days
     * later the range ends. startDay and endDay preselect a range, and dateJson holds the presets.
     */
    @Override
    public void setupData(Bundle arguments) {
        long currentTime = arguments.getLong("currentTime");
        int maxDay = arguments.getInt("maxDay");
        String startDay = arguments.getString("startDay");
        String endDay = arguments.getString("endDay");
        String dateJson = arguments.getString("dateJson");
        // A range is preselected only when both ends are present.
        if (!TextUtils.isEmpty(startDay) && !TextUtils.isEmpty(endDay)) {
            setCalendarRange(startDay, endDay);
        }
        if (!TextUtils.isEmpty(dateJson)) {
            setupDateTags(dateJson, startDay, endDay);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay1 = calendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_YEAR addition rolls over month and year ends; a start on the 28th with maxDay 10
        // ends in the following month, so two tabs are built.
        calendar.add(Calendar.DAY_OF_YEAR, maxDay);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay1 = calendar.get(Calendar.DAY_OF_MONTH);
        // Months are joined unpadded, so March is written as 3, not 03.
        monthKeys = DateUtils.getMonthList(startYear + "-" + startMonth, endYear + "-" + endMonth);
        // Limits selectable days to the span from currentTime to maxDay days later.
        calendarView.setRange(startYear, startMonth, startDay1, endYear, endMonth, endDay1);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                calendarView.clearDate();
                if (selectedListener != null) {
                    // Three empty strings report that no range is chosen.
                    selectedListener.onSelectedRange("", "", "");
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (selectedListener != null) {
                    // When the end is non-empty and differs from the begin, the fixed label is
                    // sent. Otherwise beginDate doubles as the label, so a lone start day reports
                    // (begin, begin, "").
                    if (!TextUtils.equals(beginDate, endDate) && !TextUtils.isEmpty(endDate)) {
                        selectedListener.onSelectedRange("选择日期", beginDate, endDate);
                    } else {
                        selectedListener.onSelectedRange(beginDate, beginDate, endDate);
                    }
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // onClickListener comes from the base class; without it the close icon gets no handler
        // here.
        if (onClickListener != null) {
            closeView.setOnClickListener(onClickListener);
        }
        View.OnClickListener tagClickListener = this::onTagClick;
        firstTagView.setOnClickListener(tagClickListener);
        secondTagView.setOnClickListener(tagClickListener);
        thirdTagView.setOnClickListener(tagClickListener);
        if (!monthKeys.isEmpty()) {
            tagLayout.setVisibility(View.VISIBLE);
            int size = monthKeys.size();
            for (int i = 0; i < size; i++) {
                // Inflated without attaching, so tagLayout's layout params apply, then added
                // explicitly below.
                FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.item_calendar_tag, tagLayout, false);
                TextView tvMonth = (TextView) ViewUtils.findView(frameLayout, R.id.tv_month);
                tvMonth.setText(monthKeys.get(i));
                frameLayout.setTag(monthKeys.get(i));
                View indicator = ViewUtils.findView(frameLayout, R.id.indicator);
                // The first tab starts highlighted and becomes currentMonth.
                if (i == 0) {
                    currentMonth = monthKeys.get(i);
                    tvMonth.setTextSize(16f);
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    tvMonth.setTextSize(14f);
                    indicator.setVisibility(View.INVISIBLE);
                }
                frameLayout.setOnClickListener(tagClickListener);
                monthViews.add(frameLayout);
                tagLayout.addView(frameLayout);
            }
        }
        // Move the month tabs to the month of the selected start date
        if (!TextUtils.isEmpty(startDay)) {
            long temp = DateUtils.parseTime(startDay, "yyyy-MM-dd");
            Calendar monthCal = Calendar.getInstance();
            monthCal.setTimeInMillis(temp);
            int tempYear = monthCal.get(Calendar.YEAR);
            int tempMonth = monthCal.get(Calendar.MONTH) + 1;
            String targetKey = tempYear + "年" + tempMonth + "月";
            int index = monthKeys.indexOf(targetKey);
            // indexOf returns -1 when the start month lies outside the built months, and then no
            // scroll is scheduled.
            View targetView = index >= 0 ? monthViews.get(index) : null;
            // Nothing more to do when the start month has no tab or is already the first tab.
            if (targetView != null && !TextUtils.equals(currentMonth, targetKey)) {
                // Set before posting because scrollToMonthDelayed reads currentMonth when it runs.
                currentMonth = targetKey;
                // Deferred so the strip and calendar are laid out first; before layout getLeft
                // returns zero and the strip would not move.
                calendarView.postDelayed(() -> scrollToMonthDelayed(targetView), 200);
            }
        }
    }

    @Override
    public void setupView(View rootView, Bundle savedInstanceState) {
        calendarView = (CustomVerticalCalendarView) ViewUtils.findView(rootView, R.id.calendar_view);
        confirmView = (TextView) ViewUtils.findView(rootView, R.id.tv_ok);
        clearView = (TextView) ViewUtils.findView(rootView, R.id.tv_clear);
        closeView = (ImageView) ViewUtils.findView(rootView, R.id.iv_close);
        calendarView.setOnCalendarRangeSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        tagContainerView = ViewUtils.findView(rootView, R.id.fl_tag);
        firstTagView = (TextView) ViewUtils.findView(rootView, R.id.tv_tag_1);
        secondTagView = (TextView) ViewUtils.findView(rootView, R.id.tv_tag_2);
        thirdTagView = (TextView) ViewUtils.findView(rootView, R.id.tv_tag_3);
        tagLayout = (LinearLayout) ViewUtils.findView(rootView, R.id.tag_layout);
        tagScrollView = (HorizontalScrollView) ViewUtils.findView(rootView, R.id.scroll_view);
    }

    /**
     * Uses currentMonth at run time rather than a captured key.
     */
    private void scrollToMonthDelayed(View targetView) {
        scrollToMonth(currentMonth, targetView);
    }

    public void setSelectedListener(SelectedDateLinstener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean markType) {
    }

    @Override
    public void onSelectOutOfRange(com.haibin.calendarview.Calendar calendar, boolean isOutOfMinRange) {
    }

    @Override
    public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
        return false;
    }

    @Override
    public void onCalendarSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    /**
     * A first tap (isEnd false) starts a new range and clears the end; the closing tap sets the
     * end. Tags are re-marked after each tap.
     */
    @Override
    public void onCalendarRangeSelect(com.haibin.calendarview.Calendar calendar, boolean isEnd) {
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        // Pads to two digits to match the yyyy-MM-dd preset dates, so month 3, day 7 gives -03-07.
        String m = month < 10 ? "0" + month : month + "";
        String d = day < 10 ? "0" + day : day + "";
        String time = year + "-" + m + "-" + d;
        if (!isEnd) {
            beginDate = time;
            endDate = "";
        } else {
            endDate = time;
        }
        refreshTagStates(beginDate, endDate);
    }

    /**
     * Called as the calendar scrolls into a month. The key is built unpadded to match monthKeys.
     */
    @Override
    public void onMonthChange(int year, int month) {
        try {
            String targetMonthKey = year + "年" + month + "月";
            int index = monthKeys.indexOf(targetMonthKey);
            // A month with no tab gives index -1, which makes get throw; the catch leaves the tabs
            // unchanged.
            View healthItemView = monthViews.get(index);
            if (!TextUtils.equals(currentMonth, targetMonthKey)) {
                currentMonth = targetMonthKey;
                highlightMonthTab(healthItemView);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogHeight() {
        // 600dp converted to pixels for the sheet height; the width is the full screen width.
        return ViewUtils.dip2px(activity, 600f);
    }

    @Override
    public int getDialogTheme() {
        return R.style.Theme_Transparent;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }
}
