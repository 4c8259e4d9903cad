/*
 * Gson-mapped payload that pairs event slots and a date list with two note strings.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AppointTimesBean {

    @Expose
    public List<AppointEventsBean> events;
    @Expose
    public String costPointNote;
    @Expose
    public String freePromoInvLimitNote;
    @Expose
    public List<AppointDayListBean> dateList;
}
