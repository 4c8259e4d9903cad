/*
 * Describes one entry inside a ranking, as read from JSON by Gson. It holds the entry's ids, image
 * and title, author details, position, counts, publish date and month fields, media type,
 * distance, city and coordinates. Many of these are plain strings that are shown directly rather
 * than computed on.
 */
package com.telnetor.android.biz.index.bean;

import com.google.gson.annotations.Expose;

public class RankingItemBean {
    @Expose
    public String id;
    @Expose
    public String rankId; //榜单Id
    @Expose
    public String image;
    @Expose
    public String title;
    @Expose
    public String authorImage; //作者头像
    @Expose
    public String authorName;
    @Expose
    public String url;
    /**
     * The position is kept as a String. Compared as text, "10" sorts before "2", so parse it first
     * if you need numeric ordering.
     */
    @Expose
    public String index; //排名
    @Expose
    public String rankName; //排行榜类型
    @Expose
    public int likeNum;
    @Expose
    public int referrerCount; //推荐数
    @Expose
    public String travelShopName;
    @Expose
    public String gmtLastestPubDate;
    @Expose
    public String month;
    @Expose
    public String content; //描述
    @Expose
    public int collectedNum; //已收藏
    @Expose
    public int mediaType; //类型 3-视频 2-音频 1-图文
    /**
     * Distance arrives as preformatted text, not a number, so it cannot be summed or compared
     * without parsing.
     */
    @Expose
    public String distance; //距离
    @Expose
    public String timeImage; //时间月份图片
    @Expose
    public String cityId;
    @Expose
    public String itemId;
    /**
     * Kept as an int rather than a boolean, so any value other than the expected codes still
     * parses without error.
     */
    @Expose
    public int flag; //是否收藏
    @Expose
    public String gmtLatestPubDate; //时间(yyyy-mm-dd)
    @Expose
    public int collctedNum; //已收藏
    /**
     * A float keeps about seven significant digits, so a coordinate such as 120.1234567 is rounded
     * near its fifth decimal place.
     */
    @Expose
    public float lat;
    @Expose
    public float lng;
    @Expose
    public String monthImage; //时间月份图片


    /**
     * Prints every field in declaration order. String fields are wrapped in single quotes, while
     * ints and floats print bare.
     */
    @Override
    public String toString() {
        return "RankingItemBean{" +
                "id='" + id + '\'' +
                ", rankId='" + rankId + '\'' +
                ", image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", authorImage='" + authorImage + '\'' +
                ", authorName='" + authorName + '\'' +
                ", url='" + url + '\'' +
                ", index='" + index + '\'' +
                ", rankName='" + rankName + '\'' +
                ", likeNum=" + likeNum +
                ", referrerCount=" + referrerCount +
                ", travelShopName='" + travelShopName + '\'' +
                ", gmtLastestPubDate='" + gmtLastestPubDate + '\'' +
                ", month='" + month + '\'' +
                ", content='" + content + '\'' +
                ", collectedNum=" + collectedNum +
                ", mediaType=" + mediaType +
                ", distance='" + distance + '\'' +
                ", timeImage='" + timeImage + '\'' +
                ", cityId='" + cityId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", flag=" + flag +
                ", gmtLatestPubDate='" + gmtLatestPubDate + '\'' +
                ", collctedNum=" + collctedNum +
                ", lat=" + lat +
                ", lng=" + lng +
                ", monthImage='" + monthImage + '\'' +
                '}';
    }
}
