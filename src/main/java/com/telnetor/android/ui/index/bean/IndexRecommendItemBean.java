/*
 * Main feed item read by Gson, with content, author, price, union and live fields. getItemType
 * picks a view type from viewType, equality and hashing use only distinctId, and getTravelId
 * derives an id from distinctId. Fields without @Expose, such as position, adsInfo and saInfo,
 * keep their defaults when Gson skips unexposed fields.
 */
package com.telnetor.android.ui.index.bean;

import android.text.TextUtils;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.google.gson.annotations.Expose;
import com.view.text.config.TagConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class IndexRecommendItemBean implements BaseMultiItem {
    /**
     * Named string constants; no code in this class compares them with unionType or any other
     * field.
     */
    public static final String UNIONTYPE_CUTITEM = "cutitem";
    public static final String UNIONTYPE_DISTRIB = "distrib";
    public static final String UNIONTYPE_GROUPONDEAL = "groupondeal";
    public static final String UNIONTYPE_GROUPON = "groupon";
    public static final String UNIONTYPE_CLUB = "club";

    public static final String UNIONTYPE_TICKET = "ticket";
    public static final String UNIONTYPE_HOTEL = "hotel";
    public static final String UNIONTYPE_PROD_HOTEL = "prodHotel";

    @Expose
    public String viewType;
    public int position = -1;
    public int height;
    @Expose
    public String title;
    @Expose
    public int star;
    @Expose
    public boolean showDislikeButton;
    @Expose
    public int imageHeight;
    @Expose
    public String authorName;
    @Expose
    public String referName;
    @Expose
    public String authorIcon;
    @Expose
    public String referIcon;
    @Expose
    public String authorId;
    @Expose
    public String contentType;
    @Expose
    public String contentId;
    @Expose
    public String parentContentId;
    @Expose
    public String placeId;
    @Expose
    public String itemIcon;
    @Expose
    public String referItemIcon;
    @Expose
    public String imageUrl;//图片
    @Expose
    public String url;//跳转
    @Expose
    public String distinctId;//去重id
    @Expose
    public String releaseTime;
    public String trace;
    @Expose
    public int mediaType;
    @Expose
    public int imageWidth;
    @Expose
    public int viewNum;
    @Expose
    public boolean like;

    @Expose
    public int likeNum;
    @Expose
    public String comment;//评论
    @Expose
    public String discount;
    @Expose
    public String price;
    @Expose
    public String marketPrice;
    @Expose
    public String unionId;

    @Expose
    public String unionType;

    @Expose
    public String unitIcon;
    @Expose
    public String baseColor;
    @Expose
    public String distance;
    @Expose
    public int albumNum;
    @Expose
    public String subTitle;
    @Expose
    public String countTitle;
    @Expose
    public String topTips;
    @Expose
    public int honorLevel;
    public boolean selected = false;
    public String sellerNick;
    public String lables;
    public TagConfig listConfig;
    public int placeNum;
    public HomeIndexAdsBean adsInfo;
    public List<String> adsImages = new ArrayList<>();
    public TagConfig tv1Config;
    public TagModeBean tagModel;

    public EndTagBean endTag;

    /**
     * Values are typed Object, so Gson turns JSON numbers here into Double.
     */
    public HashMap<String, Object> saInfo;
    public long endTime;

    public String sellerIcon;
    @Expose
    public boolean isLike;

    public String statusIcon;
    @Expose
    public String cutJoinedIcon;
    @Expose
    public String discountColor;
    public float cutProgress;
    /** The media's width over its height; 0 when the server sends none. */
    public float mediaRate;
    public boolean isRecommend = false;
    public boolean liveFlag;
    public String liveIcon;
    public PriceModelDTO priceModel;

    public String locationDesc;
    @Expose
    public String location;
    public List<String> locations;
    public boolean sellerOnline;
    @Expose
    public ExtInfo extInfo;


    /**
     * An inner class, not static, so constructing one in code needs an enclosing
     * IndexRecommendItemBean.
     */
    public class ExtInfo {

        @Expose
        public String name;
        @Expose
        public String nowDays;
    }

    public String commission;


    /**
     * Equal only when both hold the same non-null distinctId, so two items with id "t-12" match
     * even if their titles differ; an item with a null id equals nothing but itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IndexRecommendItemBean that = (IndexRecommendItemBean) o;
        if (that.distinctId == null) {
            return false;
        }
        return Objects.equals(distinctId, that.distinctId);
    }

    /**
     * Hashes distinctId alone to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(distinctId);
    }

    /**
     * Checks viewType in order: lottery 3, today_recommend 4, activity 10, banner 1, goods or
     * goods_cut 5, c_goods or c_goods_cut 11; any other value, null included, gives 2.
     */
    @Override
    public int getItemType() {
        if (TextUtils.equals("lottery", viewType)) {
            return 3;
        }
        if (TextUtils.equals("today_recommend", viewType)) {
            return 4;
        }
        if (TextUtils.equals("activity", viewType)) {
            return 10;
        }
        if (TextUtils.equals("banner", viewType)) {
            return 1;
        }
        if (TextUtils.equals("goods", viewType) || TextUtils.equals("goods_cut", viewType)) {
            return 5;
        }
        if (TextUtils.equals("c_goods", viewType) || TextUtils.equals("c_goods_cut", viewType)) {
            return 11;
        }
        return 2;
    }

    /**
     * Splits distinctId on hyphens and returns the second piece: "a-123-b" gives "123". Null,
     * empty, "abc" and "abc-" give "" because split drops trailing empty pieces, while "-5" gives
     * "5".
     */
    public String getTravelId() {
        String travelId = "";
        if (!TextUtils.isEmpty(distinctId)) {
            String[] tempStr = distinctId.split("-");
            if (tempStr.length > 1) {
                travelId = tempStr[1];
            }
        }

        return travelId;
    }

    public static class EndTagBean {
        public String name;
        public String color;
    }

    /**
     * Holds its own price and marketPrice beside the outer fields of the same names; nothing here
     * keeps them in step.
     */
    public static class PriceModelDTO {
        public String priceTag;
        public List<String> priceTags;
        public String price;
        public String marketPrice;
    }
}
