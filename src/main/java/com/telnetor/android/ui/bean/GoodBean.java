/*
 * Unannotated holder for the display data of a product card: title, image, several prices,
 * discount and stock text, location, tags, labels, discount items and an activity label. Every
 * value is a string except the lists, the activity label and noAmount. Prices and distances
 * therefore arrive as text and must be parsed before any arithmetic.
 */
package com.telnetor.android.ui.bean;

import com.telnetor.android.ui.sale.bean.HotSalesLableEntity;
import com.telnetor.android.ui.sale.bean.SaleDiscountBean;

import java.util.List;

public class GoodBean {
    public String category;
    public String title;
    public String imageUrl;
    public String discount;
    public String discountColor;
    public String inventory;
    public String matte;
    public String shell;
    public String watermark;
    public String hatchure;
    public String address;
    public String distance;
    public String earlyBirdPrice;
    public String grouponNum;
    public String marketPrice;
    public String memberPrice;
    public String grouponFreeTip;
    public String period;
    public String price;
    public String rankTitle;
    public String url;
    public String buyButton;
    public List<HotSalesLableEntity> tags;
    public List<String> labels;
    public List<SaleDiscountBean> items;

    public String locationIcon;
    /** 活动营销页面  标签*/
    public String promo;
    public ActivityLabel activityLabel;
    /**子标题*/
    public String subTitle;
    /**磨砂标签*/
    public String matteContent;

    public String bookingTime;// 预约

    public String kidMemberPrice;

    public String kidMemberPromo;

    public String desc;

    public boolean noAmount;
}
