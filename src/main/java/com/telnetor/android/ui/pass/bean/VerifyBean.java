/*
 * Holds the result of a verification: a pass flag, the user's face and name, and a verify number.
 * It also carries action and redirect settings, several tip texts, promo and SKU titles, store and
 * use time, a button show time and a cancel-button flag.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class VerifyBean {
    @Expose
    public boolean pass;
    @Expose
    public String userFace;
    @Expose
    public String userName;
    @Expose
    public String verifyNo;
    @Expose
    public String endTimeActionTitle;
    /**
     * actionType, redirect and showType are ints, so any of them missing from the JSON reads as 0.
     */
    @Expose
    public int actionType;
    @Expose
    public int redirect;
    @Expose
    public int showType;
    //跳转地址
    @Expose
    public String actionUrl;
    //跳转地址
    @Expose
    public String redirectUrl;
    @Expose
    public String actionTitle;
    @Expose
    public String successTips;
    @Expose
    public String secondTips;
    @Expose
    public String tips;
    @Expose
    public String jifenTips;
    @Expose
    public String promoTitle;
    @Expose
    public String skuTitle;
    @Expose
    public String topTip;
    /**
     * This is also an int, so it is 0 when the JSON leaves it out.
     */
    @Expose
    public int btnShowTime;
    @Expose
    public String storeName;
    @Expose
    public String useTimeTitle;
    @Expose
    public boolean showCancelBtn;
}
