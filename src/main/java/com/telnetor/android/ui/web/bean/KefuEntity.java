/*
 * Gson model with group and agent ids, a user id and user info, titles, images, a comment and a
 * URL.
 */
package com.telnetor.android.ui.web.bean;

import com.google.gson.annotations.Expose;

public class KefuEntity {
    @Expose
    public String comment;
    @Expose
    public String image;
    @Expose
    public String kfGroupId;
    @Expose
    public String kfId;
    @Expose
    public String showImage;
    @Expose
    public String showTitle;
    @Expose
    public String title;
    @Expose
    public String url;
    @Expose
    public String userId;
    @Expose
    public String userInfo;
}
