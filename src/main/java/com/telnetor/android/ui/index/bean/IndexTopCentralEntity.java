/*
 * Serializable icon entry with a link, titles, corner and badge text, read by Gson.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class IndexTopCentralEntity implements Serializable {

    @Expose
    public String icon;
    @Expose
    public String url;
    @Expose
    public String tag;
    @Expose
    public String corner;

    @Expose
    public String name;

    @Expose
    public String title;
    @Expose
    public String subTitle;

    @Expose
    public String badge;

    public String titleIcon;

    public int position = -1;

}
