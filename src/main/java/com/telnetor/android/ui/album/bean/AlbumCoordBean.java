/*
 * One named map point, with icon and detail link, that Gson places into AlbumBean.coordList.
 */
package com.telnetor.android.ui.album.bean;

import com.google.gson.annotations.Expose;

public class AlbumCoordBean {
    @Expose
    public double lat;
    @Expose
    public double lng;
    @Expose
    public String name;
    @Expose
    public String icon;
    @Expose
    public String detailUrl;
}
