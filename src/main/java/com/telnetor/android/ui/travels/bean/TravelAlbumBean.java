/*
 * Holds one album card as exposed strings: link, cover image, owner name and id, title, logo, and
 * a place count kept as text.
 */
package com.telnetor.android.ui.travels.bean;

import com.google.gson.annotations.Expose;

public class TravelAlbumBean {
    @Expose
    public String url;
    @Expose
    public String image;
    @Expose
    public String userName;
    @Expose
    public String title;
    @Expose
    public String logo;
    @Expose
    public String placeCount;
    @Expose
    public String userId;
}
