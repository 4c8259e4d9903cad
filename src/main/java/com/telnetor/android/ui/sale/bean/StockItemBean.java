/*
 * Plain public-field model of a stock listing, holding titles, images, prices, discount, group-buy
 * count, tags and booking data. Unlike the other beans here, none of its fields carry @Expose.
 * Many fields are typed Object, so they can hold a value of any runtime type, and callers must
 * check that type before using one.
 */
package com.telnetor.android.ui.sale.bean;

import java.util.List;

public class StockItemBean {

    public Object period;
    public String shell;
    public String url;
    public String subTitle;
    public Object attributeLabels;
    public Object address;
    public int height;
    public boolean showAddress;
    public String label;
    public Object matte;
    public Object promo;
    public int width;
    public String distance;
    public String discountColor;
    public int itemSpuId;
    public String unionType;
    public Object grouponFreeTip;
    public String discount;
    public String grouponNum;
    public Object matteContent;
    public Object desc;
    public Object surplusInventory;
    public Object cutJoinedIcon;
    public String unionSkuId;
    public Object recommend;
    /**
     * Starts as an empty string rather than null, so it is non-null until something assigns it.
     */
    public String subTitleResult = "";


    /**
     * Each entry is a TagsDTO; the list itself is null until assigned.
     */
    public List<TagsDTO> tags;

    public String price;
    public boolean noAmount;


    public String type;
    public Object activityLabel;

    public String discountImage;
    public String imageUrl;
    public String marketPrice;
    public String title;
    public Object hatchure;



    public String unionId;
    public Object dealCode;


    public Object bookingTime;
    public String purchaseButton;
    public Object kidMemberPromo;

    public String memberPrice;
    public Object salePrice;

    public String category;

    public Object earlyBirdPrice;
    public String saveMoney;
    public int imageWidth;

    public int imageHeight;


    /**
     * One tag on the item: only the text and its colour are typed String, while the background
     * colour, image and link are left as Object.
     */
    public static class TagsDTO {
        public Object backgroundColor;
        public String color;
        public Object imageUrl;
        public String text;
        public Object url;
    }
}
