/*
 * An action button on the shop page: icon, label and link, plus an integer type read as-is from
 * the JSON.
 */
package com.telnetor.android.ui.shop.bean;

import com.google.gson.annotations.Expose;

public class ShopBtnBean {
    @Expose
    public String icon;
    @Expose
    public String name;
    @Expose
    public int type;
    @Expose
    public String url;
}
