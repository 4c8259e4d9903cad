/*
 * User profile as parsed from JSON: id and token, contact and city, counters for content, social
 * and order items, a map of BindUserBean accounts, widget blocks, a card, and nested device-check
 * and card-reminder data. Most fields carry @Expose. Those without it, deviceVerifyEntity and
 * loginCode, are skipped when Gson is set to require that annotation.
 */
package com.telnetor.android.ui.my.bean;

import com.telnetor.android.biz.message.bean.ImGroupBean;
import com.telnetor.android.ui.bean.ChildBean;
import com.telnetor.android.ui.login.bean.BindUserBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Map;

public class UserInfoBean {
    @Expose
    public String id;
    @Expose
    public String token;
    @Expose
    public String nickname;
    @Expose
    public String mobile;
    @Expose
    public String icon;
    @Expose
    public String photoUserCodeUrl;
    @Expose
    public String sex;
    @Expose
    public String cityId;
    @Expose
    public String city;
    @Expose
    public String title;
    @Expose
    public ArrayList<String> clubs;
    @Expose
    public String image;
    @Expose
    public int titleLevel;
    @Expose
    public int cardNum;
    @Expose
    public String introduction;
    @Expose
    public String openId;

    @Expose
    public String type;

    @Expose
    public String coinName;

    @Expose
    public String familyInfo;

    /**
     * Starts as an empty list because Gson runs this class's no-arg constructor, so a response
     * without the key yields an empty list, not null. An explicit JSON null still replaces it with
     * null. The same applies to shippingAddresses.
     */
    @Expose
    public ArrayList<ChildBean> childForms = new ArrayList<>();

    @Expose
    public ArrayList<ShippingBean> shippingAddresses = new ArrayList<>();

    @Expose
    public boolean newRegistered;
    @Expose
    public int travelNum;
    @Expose
    public int focusNum;
    @Expose
    public int fansNum;
    @Expose
    public int likeNum;
    @Expose
    public int articleNum;
    @Expose
    public int albumNum;
    @Expose
    public int collectedNum;
    @Expose
    public boolean waitPayOrder;
    @Expose
    public int waitPayOrderNum;
    @Expose
    public String waitPayOrderMessage;
    @Expose
    public boolean hasFollowed;
    @Expose
    public int honorLevel;

    @Expose
   public int qaNum;

    @Expose
    public String qaUrl;

    @Expose
    public String  homeUrl;



    public static class DeviceVerifyEntityEntity {
        public String remindTitle;
        public String message;
        public String userCode;
        public String leftButton;
        public String rightButton;
    }
    public DeviceVerifyEntityEntity deviceVerifyEntity;


    public int loginCode;
    @Expose
   public String fillInfoBonus;

    /**
     * Gson builds this map from a JSON object, one BindUserBean per string key.
     */
    @Expose
    public Map<String, BindUserBean> tpAccounts;

    @Expose
    public UserWidgetBean widgets;
    @Expose
    public int    editArticleAuth;
    @Expose
    public String tpType;

    @Expose
    public boolean pointWouldExpired;
    @Expose
    public String pointBalance;

    @Expose
    public MineCard card;

    @Expose
    public int favorNum;

    @Expose
    public int afterSaleNum;
    @Expose
    public int toCheckinNum;
    @Expose
    public int toAppointNum;
    @Expose
    public int toReviewNum;

    @Expose
    public int couponNum;

    @Expose
    public int applyStatus;
    @Expose
    public int jifenNum;
    @Expose
    public ImGroupBean imGroup;
    @Expose
    public int contribution;
    @Expose
    public String accountBalance;
    @Expose
    public int appointmentNum;
    @Expose
    public int badgeNum;


    @Expose
    public UserCardRemindInfos userCardRemindInfos;
    /**
     * Inner, non-static class, so each instance holds a reference to an enclosing UserInfoBean.
     */
    public class UserCardRemindInfos {
        @Expose
        public String remindTextPrefix;
        @Expose
        public String icon;
        @Expose
        public String cardNo;
        @Expose
        public String activateTime;
        @Expose
        public String cardName;
    }



}
