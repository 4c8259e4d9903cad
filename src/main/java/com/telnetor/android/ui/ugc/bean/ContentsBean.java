/*
 * Wraps a notice, an item type and a UserCollections of ContentItemBean read from JSON.
 */
package com.telnetor.android.ui.ugc.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class ContentsBean {

    @Expose
    public String notice;

    @Expose
    public String itemType;

    @Expose
    public UserCollections<ContentItemBean> items;

    /**
     * Prints notice and itemType only; items are left out.
     */
    @Override
    public String toString() {
        return "ContentsBean{" +
                "notice='" + notice + '\'' +
                ", itemType='" + itemType + '\'' +
                '}';
    }
}
