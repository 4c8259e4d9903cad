/*
 * Plain data holder for a user's id, logo, type, name and two levels, each marked @Expose so Gson
 * maps it.
 */
package com.telnetor.android.ui.travels.bean;

import com.google.gson.annotations.Expose;

public class TravelLikeUserIcons {
    @Expose
    public String id;
    @Expose
    public String logo;
    @Expose
    public String type;
    @Expose
    public String name;
    @Expose
    public int honorLevel;
    @Expose
    public int titleLevel;
}
