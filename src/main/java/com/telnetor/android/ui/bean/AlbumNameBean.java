/*
 * Gson model pairing an album title and image with a boolean result flag.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

public class AlbumNameBean {

    @Expose
    public String title;
    @Expose
    public boolean result;

    @Expose
    public String image;
}
