/*
 * Gson model of the item offered for following: its title, id, icon and type, play and fan counts,
 * and the followed flag. It is plain data with no parcelling and fills DiscoverBean.followItem.
 */
package com.telnetor.android.biz.discover.bean;

import com.google.gson.annotations.Expose;

public class FollowItemEntity {
    @Expose
    public String title;
    @Expose
    public String followId;
    @Expose
    public String icon;
    @Expose
    public String type;
    @Expose
    public int playNum;
    @Expose
    public int fansNum;
    @Expose
    public boolean followed;

    @Override
    public String toString() {
        return "FollowItemEntity{" +
                "title='" + title + '\'' +
                ", followId='" + followId + '\'' +
                ", icon='" + icon + '\'' +
                ", type=" + type +
                ", playNum=" + playNum +
                ", fansNum=" + fansNum +
                ", followed=" + followed +
                '}';
    }

}
