/*
 * Holds a compact author record, as read from JSON by Gson. Its fields resemble AuthorBean, but
 * travels here is a single String rather than a list.
 */
package com.telnetor.android.biz.index.bean;

import com.google.gson.annotations.Expose;

public class TopBean {


    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String logo;
    @Expose
    public String cityId;//发现里面不用
    @Expose
    public String cityName;
    @Expose
    public int travelCount;
    @Expose
    public int likeCount;
    @Expose
    public boolean isFollow;
    @Expose
    public String travels;//发现里面不用
    @Expose
    public int titleLevel;
}
