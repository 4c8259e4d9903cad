/*
 * Gson model of a message sender's profile and follow state. travels is typed Object, so Gson
 * fills it with whatever map, list or primitive the JSON holds.
 */
package com.telnetor.android.ui.message.bean;

import com.google.gson.annotations.Expose;

public class SenderBean {

    @Expose
    public boolean isFollow;
    @Expose
    public String logo;
    @Expose
    public String name;
    @Expose
    public String id;
    @Expose
    public int titleLevel;
    @Expose
    public int placeCount;
    @Expose
    public String cityName;
    @Expose
    public String cityId;
    @Expose
    public Object travels;
}
