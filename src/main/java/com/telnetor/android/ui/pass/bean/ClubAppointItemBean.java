/*
 * Gson-mapped data for booking a club item: the chosen event and shop, all shops, join limits,
 * summary, assessment, fee breakdown, button state and user points, each nested as its own bean.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ClubAppointItemBean {
    @Expose
    public AppointEventsBean event;
    @Expose
    public AppointItemShopBean itemShop;
    @Expose
    public String itemStoreId;
    @Expose
    public String itemId;
    @Expose
    public int minCount;
    @Expose
    public int maxJoin;
    @Expose
    public ClubStoreBean summary;
    @Expose
    public ClubItemAssessBean assess;
    @Expose
    public String appointDays;
    @Expose
    public String tips;
    @Expose
    public List<AppointItemShopBean> allShops;
    @Expose
    public ClubPoundageBean poundage;
    @Expose
    public int btnStatus;
    @Expose
    public String btnName;
    @Expose
    public UserPointBean userPoint;
}
