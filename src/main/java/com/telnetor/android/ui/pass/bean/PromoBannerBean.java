/*
 * Holds one promo banner with an icon, a link and an int orderNo that reads 0 when absent.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class PromoBannerBean {
    @Expose
    public String icon;
    @Expose
    public String url;
    @Expose
    public int orderNo;

}
