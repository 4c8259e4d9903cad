/*
 * Describes one ranking list, as read from JSON by Gson. It holds a cover image, show type, names,
 * time text and image, an item type and limit, and the RankingItemBean entries it ranks.
 */
package com.telnetor.android.biz.index.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RankingListBean {
    @Expose
    public String image; //封面图
    @Expose
    public int showType;
    @Expose
    public String rankName; //排行榜类型
    @Expose
    public String rankId;
    @Expose
    public String name;
    /**
     * The ranked entries in this list; each prints through its own toString when the list is
     * printed.
     */
    @Expose
    public ArrayList<RankingItemBean> rankItemList;
    @Expose
    public String rankItemType; //数据类型
    @Expose
    public int limit;
    @Expose
    public String showName; //显示名称
    @Expose
    public String time; //时间
    @Expose
    public String timeImage; //时间图片

    /**
     * Prints all fields; rankItemList expands into every entry's full toString, so a long list
     * gives a long string.
     */
    @Override
    public String toString() {
        return "RankingListBean{" +
                "image='" + image + '\'' +
                ", showType=" + showType +
                ", rankName='" + rankName + '\'' +
                ", rankId='" + rankId + '\'' +
                ", name='" + name + '\'' +
                ", rankItemList=" + rankItemList +
                ", rankItemType='" + rankItemType + '\'' +
                ", limit=" + limit +
                ", showName='" + showName + '\'' +
                ", time='" + time + '\'' +
                ", timeImage='" + timeImage + '\'' +
                '}';
    }
}
