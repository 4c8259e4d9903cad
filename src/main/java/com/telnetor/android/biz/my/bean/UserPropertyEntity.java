/*
 * Holds another user profile shape parsed from JSON. It is close to UserInfoBean but adds badge
 * entries, a children info string and a card hold status, and it lacks the linked accounts,
 * addresses and balance.
 */
package com.telnetor.android.biz.my.bean;

import com.telnetor.android.biz.message.bean.ImGroupBean;
import com.telnetor.android.biz.model.ChildBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class UserPropertyEntity {
    @Expose
    public String token;
    @Expose
    public String nickname;
    @Expose
    public String mobile;
    @Expose
    public String icon;
    @Expose
    public String sex;
    @Expose
    public String cityId;
    @Expose
    public String city;
    @Expose
    public String title;
    @Expose
    public String image;
    @Expose
    public int titleLevel;
    @Expose
    public int contribution;
    @Expose
    public int applyStatus;
    @Expose
    public String introduction;
    /**
     * Has no default value, so it is null rather than empty when the JSON omits it, unlike
     * childForms below.
     */
    @Expose
    public ArrayList<BadgeEntity> badgeEntities;//徽章
    @Expose
    public String childrenInfo;
    @Expose
    public ArrayList<ChildBean> childForms = new ArrayList<ChildBean>();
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
    public int poiNum;
    @Expose
    public boolean hasFollowed;
    @Expose
    public ImGroupBean imGroup;
    @Expose
    public String id;
    @Expose
    public int albumNum;
    @Expose
    public int cardHoldStatus;


    /**
     * Static so entries can be created without an outer instance; compared with BadgeBean's
     * entries, it also carries a badgeUrl.
     */
    public static class BadgeEntity {
        @Expose
        public String badgeIcon;
        @Expose
        public String badgeName;
        @Expose
        public String badgeUrl;
        @Expose
        public boolean hasFinish;
        @Expose
        public String progress;
        @Expose
        public String rule;
    }
}
