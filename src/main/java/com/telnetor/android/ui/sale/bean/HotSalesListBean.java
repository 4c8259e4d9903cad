/*
 * A hot-sales list response that holds a banner list and a UserCollections of suggestion items,
 * with a toString that prints both.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.List;

public class HotSalesListBean {

    @Expose
    public List<HotSalesLableEntity> banner;
    @Expose
    public UserCollections<SuggestItemsEntity> items;

    /**
     * Each list element prints through its own toString, so every HotSalesLableEntity shows all
     * five of its fields.
     */
    @Override
    public String toString() {
        return "HotSalesListBean{" +
                "banner=" + banner +
                ", items=" + items +
                '}';
    }
}
