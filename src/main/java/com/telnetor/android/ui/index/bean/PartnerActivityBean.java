/*
 * An activity item with price, address and purchase button text; getItemType always returns 2.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.GoodBean;
import com.google.gson.annotations.Expose;

public class PartnerActivityBean implements BaseMultiItem {

    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public String itemCode;
    @Expose
    public String label;
    @Expose
    public String subTitle;
    @Expose
    public String price;
    @Expose
    public String address;
    @Expose
    public String title;
    @Expose
    public String purchaseButton;

    public int linesCount = -1;
    public GoodBean goodBean;

    @Override
    public int getItemType() {
        return 2;
    }
}
