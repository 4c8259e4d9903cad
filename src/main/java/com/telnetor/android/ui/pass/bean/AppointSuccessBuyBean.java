/*
 * Title, price, main image and a ButtonBean for the buy-again block of AppointSuccessBean.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class AppointSuccessBuyBean {
    @Expose
    public String title;
    @Expose
    public String price;
    @Expose
    public String mainImage;
    @Expose
    public ButtonBean btn;
}
