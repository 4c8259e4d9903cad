/*
 * Gson-mapped point, market price and charge fields, all kept as strings, so no number parsing
 * happens here.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class ClubItemAssessBean {
    @Expose
    public String point;
    @Expose
    public String marketPrice;
    @Expose
    public String consumePoint;
    @Expose
    public String chargeTitle;
    @Expose
    public String chargeUrl;
    @Expose
    public String chargeNote;
}
