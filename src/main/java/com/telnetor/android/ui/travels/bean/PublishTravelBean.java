/*
 * Maps the response to publishing a travel post: points, contribution, title level, badge link,
 * share model, encouragement and success text, a list of badge progress entries and a list of
 * gifts. ProgressEntity is the nested row for one badge, holding its name, image and the added
 * score, which is kept as a string rather than a number.
 */
package com.telnetor.android.ui.travels.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 发布游记成功返回
 */

public class PublishTravelBean {
    @Expose
    public String imageUrl;
    @Expose
    public int sharePoint;
    @Expose
    public int contribution;
    @Expose
    public String title;
    @Expose
    public String url;
    @Expose
    public int titleLevel;
    @Expose
    public String badgeLinkUrl;
    @Expose
    public String travelId;
    @Expose
    public ShareModel shareModel;
    @Expose
    public String encouragement;
    @Expose
    public List<ProgressEntity> progress;

    //勋章和成就
    @Expose
    public int mediaType;// 内容类型：0 图片 1导览
    @Expose
    public String successText;//发布成功信息tips
    @Expose
    public List<GiftsEntity> gifts;

    public static class ProgressEntity {
        @Expose
        public String badgeName;
        @Expose
        public String badgeImageUrl;
        @Expose
        public String plusScore;
    }
}
