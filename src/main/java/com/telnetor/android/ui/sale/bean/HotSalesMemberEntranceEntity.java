/*
 * The right-side member entrance, with its text, image, link and colour read from JSON.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class HotSalesMemberEntranceEntity {
    @Expose
    public String text;
    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public String color;
}
