/*
 * Gson model for one discover result. It extends BaseBean and reports item type 5 through
 * BaseMultiItem, which sets it apart from the 3, 4 and 6 used by the other list beans shown.
 * Author data arrives both as flat authorId, authorName and authorIcon strings and as the nested
 * AuthorBean. Both image and imageUrl are kept.
 */
package com.telnetor.android.ui.discover.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.my.bean.BadgeEntity;
import com.telnetor.android.ui.sale.bean.HotSalesLableEntity;
import com.telnetor.android.ui.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class DiscoverResultEntity extends BaseBean implements BaseMultiItem {
    @Expose
    public String title;
    @Expose
    public String id;
    @Expose
    public String image;
    @Expose
    public String imageUrl;
    @Expose
    public String subTitle;
    @Expose
    public String experienceUrl;
    @Expose
    public List<String> refererLogos;
    @Expose
    public String experienceCount;
    @Expose
    public String authorId;
    @Expose
    public String authorName;
    @Expose
    public String authorIcon;
    @Expose
    public AuthorBean author;
    @Expose
    public String unionType;
    @Expose
    public String unionId;
    @Expose
    public String placeId;
    @Expose
    public String contentType;
    @Expose
    public String contentId;
    @Expose
    public String url;
    @Expose
    public String comment;
    @Expose
    public String location;
    @Expose
    public String address;
    @Expose
    public String distance;
    @Expose
    public List<HotSalesLableEntity> referTags;
    @Expose
    public List<String> images;
    /**
     * Primitive counters such as likeNum, mediaType, albumNum and honorLevel stay 0 when the
     * response omits them, since Gson leaves primitive fields at their defaults.
     */
    @Expose
    public int likeNum;
    @Expose
    public List<BadgeEntity> badgeEntities;
    @Expose
    public int mediaType;
    @Expose
    public int albumNum;
    @Expose
    public ExperienceRecommendEntity recommend;

    @Expose
    public String rankTitle;
    @Expose
    public String travelId;
    @Expose
    public String travelTitle;

    @Expose
    public int honorLevel;

    @Override
    public int getItemType() {
        return 5;
    }
}
