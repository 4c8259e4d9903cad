/*
 * The shopping mall a shop belongs to, with a referred shop and a list of named, typed tag counts.
 */
package com.telnetor.android.ui.shop.bean;

import com.telnetor.android.ui.solicit.bean.ReferShopBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ShopMallBean {
    @Expose
    public String name;
    @Expose
    public ReferShopBean referShop;
    @Expose
    public List<ReferTagsEntity> referTags;

    /**
     * Because this class is static nested, Gson can create it without an enclosing ShopMallBean.
     */
    public static class ReferTagsEntity {
        @Expose
        public String name;
        @Expose
        public String type;
        @Expose
        public int count;
    }
}
