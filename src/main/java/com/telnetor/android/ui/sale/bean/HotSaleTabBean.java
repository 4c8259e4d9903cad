/*
 * Describes one hot-sales tab by its name, tag, icon, corner string and link, all read from JSON.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class HotSaleTabBean {

    @Expose
    public String name;
    @Expose
    public String tag;
    @Expose
    public String icon;
    @Expose
    public String corner;
    @Expose
    public String url;
}
