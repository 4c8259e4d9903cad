/*
 * One row of an item result list as Gson reads it, holding display text, images, prices, tags,
 * status and end times, plus hotel, group-buy and kid-member fields. The goodBean field has no
 * @Expose, so an expose-only Gson leaves it null for code to set.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.bean.GoodBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ItemsResultBean {

    @Expose
    public String bookingTime; // 约满时间（酒店）
    @Expose
    public String distance;
    @Expose
    public String itemType;
    @Expose
    public String tag;
    @Expose
    public String image;
    @Expose
    public String title;
    @Expose
    public String endTime;
    @Expose
    public int status;
    @Expose
    public String shell;
    @Expose
    public String comment;
    @Expose
    public String marketPrice;
    @Expose
    public String imageUrl;
    @Expose
    public String label;
    @Expose
    public String marktPrice;
    @Expose
    public String url;
    @Expose
    public String authorIcon;
    @Expose
    public String authorName;
    @Expose
    public List<HotSalesLableEntity> tags;
    @Expose
    public String experienceUrl;
    @Expose
    public String experienceCount;
    /**
     * Declared as Object so it accepts any JSON type. Gson's default handling turns a string into
     * a String, a number into a Double and an object into a map.
     */
    @Expose
    public Object showType;
    @Expose
    public String itemId;
    @Expose
    public String promo;
    @Expose
    public String kidMemberPromo; // 促销标签
    @Expose
    public String subTitle;
    @Expose
    public String subTitle2;
    // 酒店相关
    @Expose
    public String discount; // 酒店标签 今日折扣
    @Expose
    public String price; // 酒店累计获客
    @Expose
    public String earlyBirdPrice; // 酒店早鸟优惠文案
    // 拼团相关
    @Expose
    public String grouponFreeTip; // 拼团标签
    @Expose
    public String grouponTitle;
    // 儿童会员相关
    @Expose
    public String kidMemberPrice;
    /**
     * A long, unlike the String endTime, and it defaults to 0 when the key is missing.
     */
    @Expose
    public long end;

    public GoodBean goodBean;



}
