/*
 * Describes one goods item parsed from JSON, with price and market price kept as strings as
 * received and an integer status code.
 */
package com.telnetor.android.biz.my.bean;

import com.google.gson.annotations.Expose;

public class GoodsInfoBean {
    @Expose
    public String itemId;
    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String imageUrl;
    @Expose
    public String price;
    @Expose
    public String url;
    @Expose
    public String marketPrice;
    @Expose
    public int status;

    /**
     * Builds a debug string with every field. String fields are wrapped in single quotes and print
     * as null when absent, while status is printed bare.
     */
    @Override
    public String toString() {
        return "GoodsInfoBean{" +
                "itemId='" + itemId + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", price='" + price + '\'' +
                ", url='" + url + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", status=" + status +
                '}';
    }
}
