/*
 * Gson-mapped result shown after a successful appointment: display titles and tips, card and user
 * fields, buttons, share data, recommended travel entries, a buy-again block and two tip buttons.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AppointSuccessBean {
    @Expose
    public String url;
    @Expose
    public String showTitle;
    @Expose
    public String showTip;
    @Expose
    public String cardNo;
    @Expose
    public boolean isFollow;
    @Expose
    public String userId;
    @Expose
    public String userName;
    @Expose
    public String userLogo;
    @Expose
    public String itemTitle;
    @Expose
    public String availableTime;
    @Expose
    public String appointmentTip;
    @Expose
    public ArrayList<ButtonBean> btns;
    @Expose
    public ShareModel shareModel;
    /**
     * Gson takes the element type DiscoverResultEntity from this field's declared generic type
     * when it fills the collection.
     */
    @Expose
    public UserCollections<DiscoverResultEntity> recommendTravels;
    @Expose
    public AppointSuccessBuyBean buyItemAgainEntity;
    @Expose
    public ButtonBean renewCardTips;
    @Expose
    public ButtonBean jifenTips;
}
