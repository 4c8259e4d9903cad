/*
 * Gson model of a followable entry: type, id, title, fan and play counts, follow state and icon.
 */
package com.telnetor.android.ui.discover.bean;

import com.google.gson.annotations.Expose;

public class FollowItemEntity {
    @Expose
    public String type;
    @Expose
    public String followId;
    @Expose
    public String title;
    @Expose
    public int fansNum;
    @Expose
    public int playNum;
    @Expose
    public boolean followed;
    @Expose
    public String icon;
}
