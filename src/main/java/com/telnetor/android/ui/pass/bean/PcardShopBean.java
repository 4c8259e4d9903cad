/*
 * Holds a shop summary for a pass card: title, id, store name and address, phone, shop count and
 * two ButtonBean links.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class PcardShopBean {
    @Expose
    public String title;
    /**
     * This field is typed Object, so Gson yields a String for a JSON string and a Double for a
     * JSON number. An id of 1024 becomes 1024.0 and prints as "1024.0".
     */
    @Expose
    public Object shopId;
    @Expose
    public String storeName;
    @Expose
    public int shopCount;
    @Expose
    public String storeAddress;
    @Expose
    public String shopTel;
    @Expose
    public ButtonBean addressDetailUrl;
    @Expose
    public ButtonBean showMoreShopUrl;

}
