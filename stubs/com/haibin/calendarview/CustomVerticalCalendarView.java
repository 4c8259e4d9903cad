// The app's own vertical calendar, placed in the CalendarView library's package (com.haibin.calendarview) and
// missing from the tree: the months of a date range one under another, a tap picks the start and then the end
// of a range, and scrolling reports the month on top.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomVerticalCalendarView extends ScrollView {
    private static final int SELECTED_COLOR = 0xFFFF5A5F;
    private static final int IN_RANGE_COLOR = 0x33FF5A5F;

    private final LinearLayout months;
    private final List<int[]> monthKeys = new ArrayList<>();
    private final List<TextView> dayViews = new ArrayList<>();
    private Calendar minDate;
    private Calendar maxDate;
    private Calendar start;
    private Calendar end;
    private int topMonthIndex = -1;
    private CalendarView.OnCalendarRangeSelectListener rangeSelectListener;
    private CalendarView.OnMonthChangeListener monthChangeListener;

    public CustomVerticalCalendarView(Context context) {
        this(context, null);
    }

    public CustomVerticalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        months = new LinearLayout(context);
        months.setOrientation(LinearLayout.VERTICAL);
        addView(months, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnScrollChangeListener((v, x, y, oldX, oldY) -> reportTopMonth());
    }

    public void setOnCalendarRangeSelectListener(CalendarView.OnCalendarRangeSelectListener listener) {
        rangeSelectListener = listener;
    }

    public void setOnMonthChangeListener(CalendarView.OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /** Shows the months from the first date to the last; days outside cannot be picked. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minDate = day(minYear, minMonth, minDay);
        maxDate = day(maxYear, maxMonth, maxDay);
        months.removeAllViews();
        monthKeys.clear();
        dayViews.clear();
        int year = minYear;
        int month = minMonth;
        while (year * 12 + month <= maxYear * 12 + maxMonth) {
            addMonth(year, month);
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
        }
        topMonthIndex = -1;
        refreshDays();
    }

    private void addMonth(int year, int month) {
        Context context = getContext();
        TextView title = new TextView(context);
        title.setText(year + "年" + month + "月");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(7);
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int cellWidth = getResources().getDisplayMetrics().widthPixels / 7;
        for (int i = 0; i < offset + days; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight(cellWidth);
            if (i >= offset) {
                Calendar date = day(year, month, i - offset + 1);
                cell.setText(String.valueOf(date.getDay()));
                cell.setTag(date);
                cell.setOnClickListener(this::onDayClick);
                dayViews.add(cell);
            }
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cellWidth;
            grid.addView(cell, lp);
        }
        LinearLayout monthView = new LinearLayout(context);
        monthView.setOrientation(LinearLayout.VERTICAL);
        monthView.addView(title);
        monthView.addView(grid);
        months.addView(monthView);
        monthKeys.add(new int[]{year, month});
    }

    private boolean inRange(Calendar date) {
        return minDate != null && date.compareTo(minDate) >= 0 && date.compareTo(maxDate) <= 0;
    }

    private void onDayClick(View view) {
        Calendar date = (Calendar) view.getTag();
        if (!inRange(date)) {
            if (rangeSelectListener != null) {
                rangeSelectListener.onCalendarSelectOutOfRange(date);
            }
            return;
        }
        boolean isEnd = start != null && end == null && date.compareTo(start) >= 0;
        if (isEnd) {
            end = date;
        } else {
            start = date;
            end = null;
        }
        refreshDays();
        if (rangeSelectListener != null) {
            rangeSelectListener.onCalendarRangeSelect(date, isEnd);
        }
    }

    /** Selects a range; a 0 year leaves that end empty. */
    public void setSelectCalendarRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        start = startYear > 0 ? day(startYear, startMonth, startDay) : null;
        end = start != null && endYear > 0 ? day(endYear, endMonth, endDay) : null;
        refreshDays();
    }

    public void clearDate() {
        start = null;
        end = null;
        refreshDays();
    }

    private void refreshDays() {
        for (TextView cell : dayViews) {
            Calendar date = (Calendar) cell.getTag();
            boolean selected = (start != null && date.compareTo(start) == 0) || (end != null && date.compareTo(end) == 0);
            boolean between = start != null && end != null && date.compareTo(start) > 0 && date.compareTo(end) < 0;
            cell.setBackgroundColor(selected ? SELECTED_COLOR : between ? IN_RANGE_COLOR : Color.TRANSPARENT);
            cell.setTextColor(selected ? Color.WHITE : inRange(date) ? Color.BLACK : Color.LTGRAY);
        }
    }

    /** Brings the month of the given day to the top. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        for (int i = 0; i < monthKeys.size(); i++) {
            if (monthKeys.get(i)[0] == year && monthKeys.get(i)[1] == month) {
                final View monthView = months.getChildAt(i);
                post(() -> {
                    if (smoothScroll) {
                        smoothScrollTo(0, monthView.getTop());
                    } else {
                        scrollTo(0, monthView.getTop());
                    }
                });
                return;
            }
        }
    }

    private void reportTopMonth() {
        int scrollY = getScrollY();
        int index = 0;
        for (int i = 0; i < months.getChildCount(); i++) {
            if (months.getChildAt(i).getTop() <= scrollY) {
                index = i;
            }
        }
        if (index != topMonthIndex && index < monthKeys.size()) {
            topMonthIndex = index;
            if (monthChangeListener != null) {
                monthChangeListener.onMonthChange(monthKeys.get(index)[0], monthKeys.get(index)[1]);
            }
        }
    }
}
