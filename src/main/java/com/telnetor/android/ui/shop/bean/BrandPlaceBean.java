/*
 * One article entry in BrandDetailBean.articleList, bound by Gson from JSON keys of the same
 * names. mediaType and status are raw integers with no mapping in this class.
 */
package com.telnetor.android.ui.shop.bean;

import com.google.gson.annotations.Expose;

public class BrandPlaceBean {
    @Expose
    public String articleIcon;
    @Expose
    public String authorId;
    @Expose
    public String authorLogo;
    @Expose
    public String authorName;
    @Expose
    public String comment;
    @Expose
    public String id;
    @Expose
    public String image;
    @Expose
    public int likeNum;
    @Expose
    public int mediaType;
    @Expose
    public int status;
    @Expose
    public String title;
    @Expose
    public String url;
}
