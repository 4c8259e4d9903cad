/*
 * A discount line with link, title, type and discount text.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class HotSalesDetailsHotDataItemsEntity {
    @Expose
    public String url;
    @Expose
    public String title;
    @Expose
    public String type;
    @Expose
    public String discount;
}
