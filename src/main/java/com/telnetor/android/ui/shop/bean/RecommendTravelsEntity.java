/*
 * A nearby recommended place bound by Gson. distance is kept as the string received, while star is
 * an integer.
 */
package com.telnetor.android.ui.shop.bean;

import com.google.gson.annotations.Expose;

public class RecommendTravelsEntity {
    @Expose
    public String distance;
    @Expose
    public String imageUrl;
    @Expose
    public String shopId;
    @Expose
    public int star;
    @Expose
    public String title;
    @Expose
    public String url;
}
