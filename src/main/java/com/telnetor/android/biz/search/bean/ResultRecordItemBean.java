/*
 * Gson-mapped search record item whose title and image are DescBean objects rather than plain
 * strings, alongside tags, author, counts, price and travel texts and flags. It has no parcel
 * support.
 */
package com.telnetor.android.biz.search.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ResultRecordItemBean {
    @Expose
    public String type;
    @Expose
    public DescBean title;
    @Expose
    public DescBean img;
    @Expose
    public ArrayList<String> tagList;
    @Expose
    public String authorName;
    @Expose
    public int likeNum;
    @Expose
    public boolean essential;
    @Expose
    public int shopPower;
    @Expose
    public String avgPriceText;
    @Expose
    public String travelText;
    @Expose
    public boolean media;

    /**
     * Nested title and img print through DescBean.toString, so the output includes their fields.
     */
    @Override
    public String toString() {
        return "ResultRecordItemBean{" +
                "type='" + type + '\'' +
                ", title=" + title +
                ", img=" + img +
                ", tagList=" + tagList +
                ", authorName='" + authorName + '\'' +
                ", likeNum=" + likeNum +
                ", essential=" + essential +
                ", shopPower=" + shopPower +
                ", avgPriceText='" + avgPriceText + '\'' +
                ", travelText='" + travelText + '\'' +
                ", media=" + media +
                '}';
    }
}
