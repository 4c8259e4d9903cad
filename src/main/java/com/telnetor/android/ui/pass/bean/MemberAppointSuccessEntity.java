/*
 * Carries the data shown after a member appointment succeeds: card details, store, use day and
 * time, and a jump link. It also holds two separate ButtonBean buttons, btn and saveBtn.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class MemberAppointSuccessEntity{

    @Expose
    public ButtonBean btn;
    @Expose
    public String icon;
    @Expose
    public String cardNo;
    @Expose
    public String title;
    @Expose
    public String term;
    @Expose
    public String cardUserName;
    @Expose
    public String storeName;
    @Expose
    public String useDay;
    @Expose
    public String useTime;
    @Expose
    public String jumpUrl;
    @Expose
    public ButtonBean saveBtn;

}
