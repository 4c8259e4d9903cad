/*
 * Gson model of a posted question with its author, location, shop, price and duration.
 */
package com.telnetor.android.ui.qa.bean;

import com.google.gson.annotations.Expose;

public class QuestionBean {
    @Expose
    public String content ;
    /**
     * Duration is an int that stays 0 when the key is absent, while price below is kept as a
     * string.
     */
    @Expose
    public int duration ;
    @Expose
    public String locationName ;
    @Expose
    public String locationUrl ;
    @Expose
    public String price ;
    @Expose
    public String shopId ;
    @Expose
    public String shopName ;
    @Expose
    public String userId ;
    @Expose
    public String userLogo ;
    @Expose
    public String userName ;
}
