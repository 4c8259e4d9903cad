/*
 * An item in the current lotteries list of IndexFreeBean, with title, link, image and location.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

public class IndexFreeItemBean implements BaseMultiItem {
    @Expose
    public String title;

    @Expose
    public String url;
    @Expose
    public String joinerType;
    @Expose
    public String desc;
    @Expose
    public String imageUrl;
    @Expose
    public String location;


    /**
     * Always 1, whatever the fields hold.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
