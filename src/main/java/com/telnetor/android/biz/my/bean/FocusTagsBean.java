/*
 * Carries one tag parsed from JSON, with its description, follow state and follower and item
 * counts.
 */
package com.telnetor.android.biz.my.bean;

import com.google.gson.annotations.Expose;

public class FocusTagsBean {
    @Expose
    public String tagId;
    @Expose
    public String tagName;
    @Expose
    public String tagPic;
    @Expose
    public String bizType;
    @Expose
    public String desc;
    @Expose
    public boolean hasFocus;
    @Expose
    public int followerCount;
    @Expose
    public int itemCount;
}
