/*
 * An item's price and status read from JSON: a status code with its text, the current price, a SKU
 * id, a bottom tip with its link, share texts, and a map of extra string info.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

public class ItemPriceBean {

    @Expose
    public int itemStatus;
    @Expose
    public String statusDesc;
    @Expose
    public String currentPrice;
    @Expose
    public String unionSkuId;
    @Expose
    public String bottomTip;
    @Expose
    public String bottomUrl;
    @Expose
    public String shareComment;
    @Expose
    public String shareTitle;
    @Expose
    public HashMap<String,String> extInfo;
}
