/*
 * Describes one travel entry as read from JSON by Gson. It holds the text and image, city, author,
 * likes, tag and point-of-interest lists, item price, the essential flag, modified time, media
 * type, link and source info. It also has several fields without @Expose that Gson skips when it
 * is built to exclude unexposed fields; those keep their in-code values.
 */
package com.telnetor.android.biz.index.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class TravelBean {
    @Expose
    public String id;
    @Expose
    public String title;//标题
    @Expose
    public String comment;//内容
    @Expose
    public String image;//图片地址
    @Expose
    public String cityId;
    @Expose
    public String cityName;
    /**
     * An AuthorBean, which can itself list TravelBean entries, so author and travel objects can
     * nest in both directions.
     */
    @Expose
    public AuthorBean author;
    @Expose
    public int likeNum;
    @Expose
    public ArrayList<String> tags;
    @Expose
    public ArrayList<String> pois;
    @Expose
    public boolean hasItem;
    @Expose
    public String itemPrice;
    @Expose
    public boolean isEssential;//是否精
    /**
     * Stored as a long; the name suggests a timestamp, and a long holds millisecond values without
     * overflow.
     */
    @Expose
    public long gmtModified;//更新日期
    public int left1;
    public int right1;
    public int left2;
    public int right2;
    @Expose
    public int travelNum;
    @Expose
    public String distance;
    @Expose
    public int mediaType;//3-视频 2-音频 1-图文
    /**
     * Not exposed to Gson, so under that setting every parsed entry starts with type 2 from this
     * initializer. JSON never overrides it.
     */
    public int type = 2;
    @Expose
    public String url;
    @Expose
    public AdditionBean additionalInfo;//来源

    /**
     * Prints all fields, including the non-exposed ones. The author prints through
     * AuthorBean.toString, which in turn prints that author's travels list.
     */
    @Override
    public String toString() {
        return "TravelBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", comment='" + comment + '\'' +
                ", image='" + image + '\'' +
                ", cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", author=" + author +
                ", likeNum=" + likeNum +
                ", tags=" + tags +
                ", pois=" + pois +
                ", hasItem=" + hasItem +
                ", itemPrice='" + itemPrice + '\'' +
                ", isEssential=" + isEssential +
                ", gmtModified=" + gmtModified +
                ", left1=" + left1 +
                ", right1=" + right1 +
                ", left2=" + left2 +
                ", right2=" + right2 +
                ", travelNum=" + travelNum +
                ", distance='" + distance + '\'' +
                ", mediaType=" + mediaType +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", additionalInfo=" + additionalInfo +
                '}';
    }
}
