/*
 * Models one product card in a hot-sales section as Gson reads it, with prices, labels, tags,
 * booking and hotel fields and the styling strings for group-buy labels. Its getItemType picks the
 * list view type from showType, so this one class renders as several row layouts. The position and
 * goodBean fields have no @Expose, so an expose-only Gson never fills them.
 */
package com.telnetor.android.ui.sale.bean;

import android.text.TextUtils;

import com.telnetor.android.ui.bean.ActivityLabel;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.GoodBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class HotSalesDetailsItemEntity implements BaseMultiItem {

    @Expose
    public String type;
    @Expose
    public String url;
    @Expose
    public String title;
    @Expose
    public String price;
    @Expose
    public String label;
    @Expose
    public String distance;
    @Expose
    public String marketPrice;
    @Expose
    public String address;
    @Expose
    public String imageUrl;
    @Expose
    public String category;
    @Expose
    public String rankTitle;
    @Expose
    public String desc;
    public int position;
    @Expose
    public String subTitle;
    @Expose
    public String showType;
    @Expose
    public String shell;

    @Expose
    public ActivityLabel activityLabel;
    @Expose
    public List<HotSalesLableEntity> tags;
    @Expose
    public String bookingTime;
    @Expose
    public String cutPrice;
    @Expose
    public String salePrice;
    @Expose
    public String discount;
    @Expose
    public String surplusInventory;
    @Expose
    public String unionSkuId;
    @Expose
    public String kidMemberPromo;
    @Expose
    public String earlyBirdPrice;
    @Expose
    public String period;
    @Expose
    public String grouponFreeTip;
    @Expose
    public String promo;
    @Expose
    public String hatchure; // 拼团标签背景斜纹
    @Expose
    public String matte; //  拼团标签背景
    @Expose
    public String discountColor; // 拼团标签价格颜色
    @Expose
    public String purchaseButton; // 酒店按钮文案
    /**
     * Defaults to false when the key is missing from the JSON.
     */
    @Expose
    public boolean noAmount; // 酒店按钮 是否展示为 约满当日
    @Expose
    public String matteContent; // 拼团标签文案
    public GoodBean goodBean;

    /**
     * Maps showType to a view type: "ticket", "club" and "groupon" give 3, "hotel" gives 8,
     * "exhibitions" gives 2, and "summercamp" or any other value gives 1. TextUtils.equals is
     * null-safe, so a missing showType fails every test and also yields 1. For example, showType
     * "hotel" fails the first test and then returns 8.
     */
    @Override
    public int getItemType() {

        if(TextUtils.equals("ticket", showType)
                || TextUtils.equals("club", showType)
                || TextUtils.equals("groupon",showType)) {
            return 3;
        } else if(TextUtils.equals("hotel", showType)){
            return 8;
        }else if(TextUtils.equals("exhibitions", showType)){
            return 2;
        }else if(TextUtils.equals("summercamp", showType)){
            return 1;
        }else {
            return  1;
        }
    }
}
