/*
 * Carries one appointment summary card read from JSON, with images, titles, shop, brand and branch
 * names, a VIP flag, a state string and links to the item and the pass card item.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class AppointsummaryEntity {
    @Expose
    public String url;
    @Expose
    public String mainImage;
    @Expose
    public String saleTitle;
    @Expose
    public String title;
    @Expose
    public String type;
    @Expose
    public String distanceTitle;
    @Expose
    public String address;
    @Expose
    public String shopName;
    @Expose
    public String brandName;
    @Expose
    public String branchName;
    /**
     * Gson sets this from a JSON boolean, and a missing key leaves it false.
     */
    @Expose
    public boolean isVip;
    @Expose
    public String state;
    @Expose
    public String itemUrl;
    @Expose
    public String passcardItemId;
    @Expose
    public String shopId;
}
