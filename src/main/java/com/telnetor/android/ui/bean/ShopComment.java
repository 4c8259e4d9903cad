/*
 * Gson model of one travel note shown for a shop: author data with level and badges, place and
 * shop ids, title and text, images or a video, like and collect counts, liked users, rating and
 * shop info. It also holds view state that the screen changes in place, such as isExpanded,
 * isCollected and hasLike.
 */
package com.telnetor.android.ui.bean;

import com.telnetor.android.ui.my.bean.BadgeEntity;
import com.telnetor.android.ui.shop.bean.ShopSimple;
import com.telnetor.android.ui.travels.bean.TravelLikeUserIcons;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

//店铺的旅记
public class ShopComment {
    @Expose
    public String travelId;
    //作者的id
    @Expose
    public String authorId;
    //作者头像
    @Expose
    public String authorImage;
    //作者名字
    @Expose
    public String authorName;
    //作者等级
    @Expose
    public int honorLevel;
    //勋章
    @Expose
    public ArrayList<BadgeEntity> badgeEntities;
    //地点id
    @Expose
    public String placeId;
    //店铺名称
    @Expose
    public String shopName;
    //店铺id
    @Expose
    public String shopId;
    //发表的时间
    @Expose
    public String lastUpdate;
    //旅记的网页的链接
    @Expose
    public String url;
    //标题
    @Expose
    public String title;
    //评论的内容
    @Expose
    public String comment;

    @Expose
    public ArrayList<String> images; //最多三张图片

    @Expose
    public String image; //封面图

    /**
     * Starts false and works as a view-state flag, but it is still read from JSON when the key is
     * present.
     */
    @Expose
    public boolean isExpanded = false;

    @Expose
    public int likeNum;

    @Expose
    public int collectNum;

    @Expose
    public int mediaType; //1 图片 2 视频 3 混合

    @Expose
    public String videoUrl;

    @Expose
    public List<TravelLikeUserIcons> likeUserIcons; //点赞用户
    @Expose
    public int star;//评分

    @Expose
    public boolean hasFollow;//是否关注

    public InfoModel infoModel;

    @Expose
    public boolean isCollected = false;

    @Expose
    public boolean hasLike; // 是否点赞

    @Expose
    public ShopSimple shopSimple;//店铺信息
}
