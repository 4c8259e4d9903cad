/*
 * Header entry that reports item type 1 through BaseMultiItem; unlike the beans around it, it has
 * no Gson annotations and no Parcel support.
 */
package com.telnetor.android.ui.travels.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class ContentItemHeaderBean implements BaseMultiItem {
    public String icon;
    public String title;
    public String content;
    public String contentTitle;

    @Override
    public int getItemType() {
        return 1;
    }
}
