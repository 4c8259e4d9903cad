/*
 * One lottery entry with author, titles, image size, like count and like flag, all read by Gson
 * through @Expose.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

public class LotteriesBean {
    @Expose
    public String authorIcon;
    @Expose
    public String authorName;
    @Expose
    public String contentId;
    @Expose
    public String contentType;
    @Expose
    public String indexTitle;
    @Expose
    public String detailTitle;
    @Expose
    public int imageWidth;
    @Expose
    public String referItemIcon;
    @Expose
    public String url;
    @Expose
    public String imageUrl;
    @Expose
    public int likeNum;
    @Expose
    public int imageHeight;
    /**
     * With default field naming, Gson reads this from the key isLike itself.
     */
    @Expose
    public boolean isLike;


}
