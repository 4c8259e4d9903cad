/*
 * Holds the same link, image and album list as CategoryAlbumsEntity, plus a category string.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class EnlightenAlbumsEntity {
    @Expose
    public String url;
    @Expose
    public String imageUrl;
    @Expose
    public String category;
    @Expose
    public List<EnlightenDetailBean> albums;
}
