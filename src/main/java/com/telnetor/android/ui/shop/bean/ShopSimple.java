/*
 * Compact shop summary bound by Gson, with follow state and referrer count. Unlike ShopDetailBean,
 * it has no id field.
 */
package com.telnetor.android.ui.shop.bean;

import com.google.gson.annotations.Expose;

public class ShopSimple {
    @Expose
    public String cityName;
    @Expose
    public String distance;
    @Expose
    public boolean hasFollowed;
    @Expose
    public String imageUrl;
    @Expose
    public int referrerCount;
    @Expose
    public String title;
    @Expose
    public String url;
}
