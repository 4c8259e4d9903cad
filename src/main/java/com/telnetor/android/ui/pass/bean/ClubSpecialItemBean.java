/*
 * Gson-mapped special club item: SKU and store IDs, club and item text, image, sales info,
 * distance, a ClubButton, terminal, link, title, icon and promo code.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class ClubSpecialItemBean {
    @Expose
    public String skuId;
    @Expose
    public String itemStoreId;
    @Expose
    public String clubIcon;
    @Expose
    public String clubName;
    @Expose
    public String itemTitle;
    @Expose
    public String imageUrl;
    @Expose
    public String soldInfo;
    @Expose
    public String distance;
    @Expose
    public ClubButton button;
    @Expose
    public String storeName;
    @Expose
    public String terminal;
    @Expose
    public String url;
    @Expose
    public String title;
    @Expose
    public String icon;
    @Expose
    public String promoCode;
}
