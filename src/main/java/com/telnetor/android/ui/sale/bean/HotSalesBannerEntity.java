/*
 * A banner with image, link, text and colour that Gson fills from JSON and that always reports
 * view type 0.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

public class HotSalesBannerEntity implements BaseMultiItem {
    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public String text;

    @Expose
    public String color;
    @Expose
    public String buyong;
    /**
     * Not exposed to Gson, and it starts at -1 until a caller assigns a position.
     */
    public int position = -1;

    @Override
    public int getItemType() {
        return  0;
    }
}
