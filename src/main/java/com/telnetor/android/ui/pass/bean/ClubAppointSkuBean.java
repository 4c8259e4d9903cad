/*
 * Gson-mapped SKU row for club booking: titles, coin price, promo, a showType display mode, form
 * rows, action button, link and expand flag.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ClubAppointSkuBean {
    @Expose
    public String skuId;
    @Expose
    public String skuTitle;
    @Expose
    public String skuSubTitle;
    @Expose
    public String coinStr;
    @Expose
    public String coinName;
    @Expose
    public String promo;
    @Expose
    public String freeIcon;
    @Expose
    public String showType;//sku显示逻辑，1：显示价格&点击按钮：显示实付or门市价+下箭头；点击侧滑详情；2：显示价格&点击按钮：显示立即预约；不能点击'门市价'弹出详情
    @Expose
    public List<ClubAppointSkuFormBean> skuForm;
    @Expose
    public String actionBtn;
    /**
     * enableClick and expandForm stay false when the JSON omits them.
     */
    @Expose
    public boolean enableClick;
    @Expose
    public String actionUrl;
    @Expose
    public boolean expandForm; //是否展开

    /**
     * marketPrice and discountText are strings, so this class does no number formatting.
     */
    @Expose
    public String marketPrice;
    @Expose
    public String discountText;

}
