/*
 * Gson model that holds the banner object returned for the group-buy page.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class SpellGroupBean {

    @Expose
    public HotSalesBannerEntity banner;

}
