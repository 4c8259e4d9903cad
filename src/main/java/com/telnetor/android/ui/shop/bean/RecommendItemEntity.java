/*
 * One recommended item card with its texts, prices and image overlays, bound by Gson. Every field
 * is a String, so prices are never parsed here, and the Parcel support inherited from
 * AddressBaseBean carries none of these fields.
 */
package com.telnetor.android.ui.shop.bean;

import com.google.gson.annotations.Expose;

public class RecommendItemEntity extends AddressBaseBean {
    @Expose
    public String button;
    @Expose
    public String grouponFreeTip;
    @Expose
    public String hatchure;
    @Expose
    public String imageUrl;
    @Expose
    public String itemType;
    @Expose
    public String kidMemberPrice;
    @Expose
    public String label;
    @Expose
    public String labelImageUrl;
    @Expose
    public String matte;
    @Expose
    public String matteContent;
    @Expose
    public String price;
    @Expose
    public String subTitle;
    @Expose
    public String title;
    @Expose
    public String url;
    @Expose
    public String watermark;
}
