/*
 * Gson model of one post in the follow feed. It carries text, images and their sizes, like and
 * collect state, location and price text, source details, the author and the linked brand. It
 * reports view type 1 to multi-item adapters. A few fields lack @Expose and start at zero or null.
 */
package com.telnetor.android.ui.message.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.solicit.bean.ImageSizeBean;
import com.telnetor.android.ui.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 *我的关注 - 关注 游记列表
 */

public class AttentionTravelBean extends BaseBean  implements BaseMultiItem {


    @Expose
    public String id;
    @Expose
    public String contentType;
    @Expose
    public String descContent;
    @Expose
    public String title;
    @Expose
    public String timeLine;
    @Expose
    public String url;

    @Expose
    public String shopUrl;

    @Expose
    public boolean hideCollect;
    @Expose
    public boolean isLike;
    @Expose
    public boolean isCollected;
    @Expose
    public int likeNum;

    @Expose
    public int imageWidth;
    @Expose
    public int imageHeight;
    @Expose
    public ArrayList<String> images;
    @Expose
    public int mediaType;
    @Expose
    public int otherImageCount;


    @Expose
    public String comment;
    @Expose
    public String distance;
    @Expose
    public String priceContent;

    @Expose
    public int albumNum;
    @Expose
    public int collectedAlbumNum;

    @Expose
    public String cityId;
    @Expose
    public String shopAddress;
    @Expose
    public String location;
    @Expose
    public String image;
    @Expose
    public String cityName;

    @Expose
    public String videoUrl;
    @Expose
    public List<ImageSizeBean> imageInfos;

    @Expose
    public String contentId;

    @Expose
    public AdditionalInfoEntity additionalInfo;

    @Expose
    public String kidMemberPromo;


    @Expose
    public String superscriptUrl;
    @Expose
    public String pintuanPersonDesc;

    @Expose
    public AuthorBean author;
    @Expose
    public AttentionBrandBean brandEntity;
    public float width = 0;
    public float height = 0;
    @Expose
    public String viewType;
    public ArrayList<String> pageImages;
    /**
     * Source details of the post; every value, needShow included, arrives as a String.
     */
    public static class AdditionalInfoEntity {
        @Expose
        public String source;
        @Expose
        public String sourceDesc;
        @Expose
        public String sourceType;
        @Expose
        public String sourceIcon;
        @Expose
        public String needShow;
        @Expose
        public String url;


    }

    @Override
    public int getItemType() {
        return 1;
    }

}
