/*
 * Holds one product shown inside a NiceHeadBean: id, title, image, prices, link and two int
 * values, all read by Gson.
 */
package com.telnetor.android.biz.nice.bean;

import com.google.gson.annotations.Expose;

/**
 * Not a BaseNiceBean subclass, so it carries no view type and is reached here through
 * NiceHeadBean.products.
 */
public class ProductEntity {
    @Expose
    public String id;
    @Expose
    public String title;
    @Expose
    public String imageUrl;
    @Expose
    public String price;
    @Expose
    public String url;
    @Expose
    public String marketPrice;
    @Expose
    public int type;
    @Expose
    public int applyNum;

    /**
     * Strings are quoted and the two ints printed bare; NiceHeadBean.toString embeds this text for
     * each product.
     */
    @Override
    public String toString() {
        return "ProductEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", price='" + price + '\'' +
                ", url='" + url + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", type=" + type +
                ", applyNum=" + applyNum +
                '}';
    }
}
