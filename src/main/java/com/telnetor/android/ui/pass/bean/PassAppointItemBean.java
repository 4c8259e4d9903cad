/*
 * Holds one appointment or voucher entry: verify number and time, status, buttons, store and shop,
 * use and opening times, and notices. It also carries welfare texts, recommendation links, a gift
 * sender and a reward rule. Two fields, isExpand and noticeHeight, have no @Expose and start as
 * true and 0.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PassAppointItemBean {
    /**
     * Gson builds this class through its implicit no-argument constructor, so the initializer runs
     * and the flag starts true. Under Expose-only parsing the JSON never overwrites it.
     */
    public boolean isExpand = true;
    public int noticeHeight = 0;
    @Expose
    public String itemId;
    @Expose
    public int id;
    public String orderNo;
    @Expose
    public String verifyNo;
    @Expose
    public String verifyTime;
    @Expose
    public String itemTitle;
    @Expose
    public String detailStatus;
    /**
     * btns and moreButtons are separate ButtonBean lists, and either one is null when the JSON
     * omits it.
     */
    @Expose
    public ArrayList<ButtonBean> btns;
    @Expose
    public ArrayList<ButtonBean> moreButtons;
    @Expose
    public String storeName;
    @Expose
    public String shopId;
    @Expose
    public String url;
    @Expose
    public String useTime;
    @Expose
    public String token;
    /**
     * status is an int, unlike the String detailStatus, so a missing status reads as 0.
     */
    @Expose
    public int status;
    @Expose
    public boolean vip;
    @Expose
    public String promoTitle;
    @Expose
    public String scheduleTitle;
    @Expose
    public String tag;
    @Expose
    public String mainImage;
    @Expose
    public String unusableTime;
    @Expose
    public String usetimeTitle;
    @Expose
    public String voucherNo;
    @Expose
    public String welfareDesc;
    @Expose
    public List<String> notices;
    @Expose
    public String shopName;
    @Expose
    public String welfareAffirm;
    @Expose
    public String address;
    @Expose
    public String appointRecommenUrl;
    @Expose
    public String appointRecommend;
    @Expose
    public String appointDIYUrl;
    @Expose
    public String appointDIY;
    @Expose
    public String openingTimePrefix;
    @Expose
    public List<String> openingTimes;
    @Expose
    public int audioType;
    @Expose
    public String userId;
    @Expose
    public PreSentUserEntity presentUserInfo;
    @Expose
    public RewardRuleEntity rewardRule;

    /**
     * This class is static, so Gson can build it without an enclosing PassAppointItemBean; the
     * same holds for RewardRuleEntity.
     */
    public static class PreSentUserEntity {
        @Expose
        public String userHead;
        @Expose
        public String presentDesc;
    }

    public static class RewardRuleEntity {
        @Expose
        public HashMap<String, String> extInfo;
        @Expose
        public String rewardContent;
        @Expose
        public String ruleContent;
        @Expose
        public String waitRecomIconUrl;
        @Expose
        public String ruleTitle;
        @Expose
        public String rewardTitle;
    }
}
