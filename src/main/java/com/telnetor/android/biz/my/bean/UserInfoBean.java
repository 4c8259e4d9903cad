/*
 * Holds a user's profile parsed from JSON: identity and login data, display fields, a set of
 * counters, linked third-party accounts keyed by string, an optional chat group and the user's
 * shipping addresses. Only the two list fields start non-null. All other object fields stay null,
 * and all counters stay 0, until parsing or other code sets them.
 */
package com.telnetor.android.biz.my.bean;

import com.telnetor.android.ui.login.bean.BindUserBean;
import com.telnetor.android.biz.message.bean.ImGroupBean;
import com.telnetor.android.ui.bean.ChildBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Map;

public class UserInfoBean {
    @Expose
    public String        token;
    @Expose
    public String        nickname;
    @Expose
    public String        mobile;
    @Expose
    public String        icon;
    @Expose
    public String        sex;
    @Expose
    public String        cityId;
    @Expose
    public String        city;
    @Expose
    public String        title;
    @Expose
    public String        image;
    @Expose
    public int           titleLevel;
    @Expose
    public int           applyStatus;
    @Expose
    public String        introduction;
    /**
     * Initialized to an empty list, so it stays non-null when Gson builds the object through its
     * no-argument constructor and the JSON omits the field. This ChildBean comes from the ui.bean
     * package, not the biz.model one used by UserPropertyEntity.
     */
    @Expose
    public ArrayList<ChildBean>  childForms = new ArrayList<ChildBean>();
    @Expose
    public boolean       newRegistered;
    @Expose
    public int           travelNum;
    @Expose
    public int           poiNum;
    @Expose
    public int           focusNum;
    @Expose
    public int           fansNum;
    @Expose
    public int           likeNum;
    @Expose
    public int           jifenNum;
    /**
     * Keyed by string with one BindUserBean per entry. Unlike the lists, it has no default, so
     * code that reads it must handle null.
     */
    @Expose
    public Map<String, BindUserBean> tpAccounts;
    @Expose
    public String        tpType;
    @Expose
    public String        openId;
    @Expose
    public boolean       hasFollowed;
    @Expose
    public ImGroupBean   imGroup;
    @Expose
    public int           contribution;
    @Expose
    public int           cardNum;
    @Expose
    public int           invitationNum;
    /**
     * Stored as a string rather than a number, so the balance is kept exactly as the JSON supplies
     * it, and any arithmetic needs parsing first.
     */
    @Expose
    public String        accountBalance;
    @Expose
    public ArrayList<ShippingBean> shippingAddresses = new ArrayList<ShippingBean>();
    @Expose
    public int appointmentNum;
    @Expose
    public int favorNum;
    @Expose
    public int albumNum;
    @Expose
    public int badgeNum;
    @Expose
    public String id;


    /**
     * Prints every field. Nested objects and collections use their own toString, so a list shows
     * its elements in brackets, for example shippingAddresses=[] when empty.
     */
    @Override
    public String toString() {
        return "UserInfoBean{" +
                "token='" + token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", mobile='" + mobile + '\'' +
                ", icon='" + icon + '\'' +
                ", sex='" + sex + '\'' +
                ", cityId='" + cityId + '\'' +
                ", city='" + city + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", titleLevel=" + titleLevel +
                ", applyStatus=" + applyStatus +
                ", introduction='" + introduction + '\'' +
                ", childForms=" + childForms +
                ", newRegistered=" + newRegistered +
                ", travelNum=" + travelNum +
                ", poiNum=" + poiNum +
                ", focusNum=" + focusNum +
                ", fansNum=" + fansNum +
                ", likeNum=" + likeNum +
                ", jifenNum=" + jifenNum +
                ", tpAccounts=" + tpAccounts +
                ", tpType='" + tpType + '\'' +
                ", openId='" + openId + '\'' +
                ", hasFollowed=" + hasFollowed +
                ", imGroup=" + imGroup +
                ", contribution=" + contribution +
                ", cardNum=" + cardNum +
                ", invitationNum=" + invitationNum +
                ", accountBalance='" + accountBalance + '\'' +
                ", shippingAddresses=" + shippingAddresses +
                ", appointmentNum=" + appointmentNum +
                ", favorNum=" + favorNum +
                ", albumNum=" + albumNum +
                ", badgeNum=" + badgeNum +
                ", id='" + id + '\'' +
                '}';
    }
}
