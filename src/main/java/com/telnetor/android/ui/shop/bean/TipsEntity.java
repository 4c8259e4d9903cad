/*
 * A titled tip text, one entry of ShopDetailBean.tips.
 */
package com.telnetor.android.ui.shop.bean;

import com.google.gson.annotations.Expose;

public class TipsEntity {
    @Expose
    public String desc;
    @Expose
    public String title;
}
