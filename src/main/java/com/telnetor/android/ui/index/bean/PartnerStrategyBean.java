/*
 * A strategy entry with an icon, image, link, title and a date kept as a string; getItemType
 * always returns 4.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

public class PartnerStrategyBean implements BaseMultiItem {
    @Expose
    public String icon;
    @Expose
    public String image;
    @Expose
    public String url;
    @Expose
    public String title;
    @Expose
    public String date;

    @Override
    public int getItemType() {
        return 4;
    }
}
