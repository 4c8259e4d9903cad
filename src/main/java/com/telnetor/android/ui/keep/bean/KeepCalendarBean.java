/*
 * Holds a calendar title, its day entries and a show flag; each entry records a date, display
 * order, status, reward count and type, and whether that day was kept.
 */
package com.telnetor.android.ui.keep.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class KeepCalendarBean {

    @Expose public String title;
    @Expose public List<CalendarListBean> list;
    @Expose public boolean showCalendar;

    /**
     * Static, so Gson can build entries without an enclosing KeepCalendarBean instance.
     */
    public static class CalendarListBean{
        @Expose public int status;
        @Expose public int order;
        @Expose public String keepDate;
        @Expose public String rewardCount;
        @Expose public String rewardType;
        @Expose public boolean hasKeep;
    }

}
