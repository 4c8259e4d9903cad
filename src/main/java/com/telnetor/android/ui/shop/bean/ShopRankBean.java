/*
 * One ranking badge in ShopDetailBean.ranks, made up of an icon, a name, a type string and a link.
 */
package com.telnetor.android.ui.shop.bean;

import com.google.gson.annotations.Expose;

public class ShopRankBean {
    @Expose
    public String icon;
    @Expose
    public String rankName;
    @Expose
    public String rankType;
    @Expose
    public String url;
}
