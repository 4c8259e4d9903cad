/*
 * Pairs a link URL and an image URL with a list of EnlightenDetailBean albums.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CategoryAlbumsEntity {
    @Expose
    public String url;
    @Expose
    public String imageUrl;
    @Expose
    public List<EnlightenDetailBean> albums;
}
