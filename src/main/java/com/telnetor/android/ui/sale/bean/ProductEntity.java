/*
 * A product card read from JSON: title, images, market price and price, experience count, link,
 * tag, id, type fields, an end time as both text and a long, an integer status, a kid-member price
 * and a sold-out flag.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class ProductEntity {

    @Expose
    public String title;
    @Expose
    public String image;
    @Expose
    public String marketPrice;
    @Expose
    public String price;
    @Expose
    public String experienceCount;
    @Expose
    public String url;
    @Expose
    public String tag;
    @Expose
    public String id;
    @Expose
    public String imageUrl;
    @Expose
    public String marktPrice;
    @Expose
    public String itemType;
    @Expose
    public String showType;
    @Expose
    public String endTime;
    @Expose
    public int status;
    @Expose
    public long end;
    @Expose
    public String kidMemberPrice;
    @Expose
    public boolean sellOut;
    @Expose
    public int type;
}
