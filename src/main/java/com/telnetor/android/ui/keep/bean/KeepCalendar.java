/*
 * Gson model for one keep's summary: its event info, total and longest streak counts with their
 * titles, the start date, and a paged collection of notes shown on the calendar.
 */
package com.telnetor.android.ui.keep.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class KeepCalendar {
    @Expose public KeepEventItem keepInfo;
    @Expose public String keepTotalTitle;
    @Expose public int keepTotalNum;
    @Expose public int longestPersistNum;
    @Expose public String longestPersistTitle;
    @Expose public String startKeepDate;
    @Expose public UserCollections<KeepItemBean> calendarList;
}
