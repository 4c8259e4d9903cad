/*
 * A more-link with colour, image, text and an extra string. The title field has no @Expose, so an
 * expose-only Gson leaves it null.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class HotSalesMoreEntity {
    @Expose
    public String url;

    @Expose
    public String color;
    @Expose
    public String imageUrl;

    @Expose
    public String text;
    @Expose
    public String buyong;

    public String title;
}
