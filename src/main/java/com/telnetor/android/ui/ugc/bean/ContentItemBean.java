/*
 * Holds one content item from JSON: titles, category, code, image and link URLs, prices, rebate,
 * icon and toast; isSelected lacks @Expose and stays local selection state.
 */
package com.telnetor.android.ui.ugc.bean;

import com.google.gson.annotations.Expose;

public class ContentItemBean {

    @Expose
    public String title;

    @Expose
    public String subTitle;

    @Expose
    public String category;

    @Expose
    public String itemCode;

    @Expose
    public String imageUrl;

    @Expose
    public String url;

    @Expose
    public String salePrice;

    @Expose
    public String marketPrice;

    @Expose
    public String rebate;

    @Expose
    public String icon;

    @Expose
    public String toast;

    // 是否选中
    public boolean isSelected;
}
