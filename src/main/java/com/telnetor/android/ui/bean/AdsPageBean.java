/*
 * Describes one advertising page: main, button and tag images, an optional video with an int
 * duration, a link, and an expiry value held as a long.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

public class AdsPageBean {

    @Expose
    public String image;

    @Expose
    public String buttonImage;
    @Expose
    public String tagImage;
    @Expose
    public String videoUrl;

    @Expose
    public int duration;
    @Expose
    public String url;
    @Expose
    public long expireDate;


}
