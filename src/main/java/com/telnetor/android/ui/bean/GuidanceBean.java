/*
 * Gson model for a guidance entry with an icon, title and subtitle, a link, an int tag and an int
 * button status.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

public class GuidanceBean {
    @Expose
    public String icon;
    @Expose
    public String subTitle;
    @Expose
    public int tag;
    @Expose
    public String title;
    @Expose
    public String url;

    @Expose
    public int btnStatus;
}
