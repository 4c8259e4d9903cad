/*
 * Holds a brand's header data as mapped by Gson. Each @Expose field matches the JSON key of the
 * same name, and a missing key leaves null, 0 or false.
 */
package com.telnetor.android.ui.shop.bean;

import com.google.gson.annotations.Expose;

public class BrandBean {
    @Expose
    public String brandId;
    @Expose
    public String brandImage;
    @Expose
    public String brandLogo;
    @Expose
    public String brandName;
    @Expose
    public String brandSocialDesc;
    @Expose
    public String brandTitle;
    @Expose
    public String brandUserId;
    /**
     * followerCount and followerNum, like travelCount and travelNum, are filled from separate JSON
     * keys, and neither is derived from the other.
     */
    @Expose
    public int followerCount;
    @Expose
    public int followerNum;
    @Expose
    public boolean hasFollowed;
    @Expose
    public String mainImage;
    @Expose
    public String name;
    @Expose
    public String storeInfo;
    @Expose
    public int travelCount;
    @Expose
    public String travelInfo;
    @Expose
    public int travelNum;
    @Expose
    public String url;
}
