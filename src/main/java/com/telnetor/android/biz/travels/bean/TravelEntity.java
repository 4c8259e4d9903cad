/*
 * Models a travel record as Gson reads it: author, places, counters, goods, share data,
 * recommendations and badges. As a Parcelable it carries only the places list. writeToParcel
 * writes that list in PlaceBean's own format, and the Parcel constructor reads it back through
 * PlaceBean.CREATOR, so every other field is at its default on the receiving side. The plain
 * constructor has no field initialisers, so lists absent from the JSON stay null.
 */
package com.telnetor.android.biz.travels.bean;

import com.telnetor.android.biz.message.bean.ImGroupBean;
import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.biz.bean.ShareModel;
import com.telnetor.android.biz.discover.bean.DiscoverResultEntity;
import com.telnetor.android.biz.discover.bean.SuggestItemsEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * TravelEntity.java : 旅行实体
 */
public class TravelEntity implements Parcelable {
    @Expose
    public String id;
    @Expose
    public String title;
    @Expose
    public String image;
    @Expose
    public String city;
    @Expose
    public String hotel;
    @Expose
    public ArrayList<String> tags;//标签
    @Expose
    public String authorId;
    @Expose
    public String authorName;
    @Expose
    public String authorTitle;
    @Expose
    public String authorImage;
    @Expose
    public boolean authorIsFollow;

    /**
     * placeNum and placeCount are separate JSON values; nothing here keeps them equal to each
     * other or to places.size().
     */
    @Expose
    public int placeNum;
    @Expose
    public int placeCount;
    @Expose
    public int favorNum;
    @Expose
    public boolean isFavor;
    @Expose
    public int likeNum;
    @Expose
    public boolean isLike;
    @Expose
    public int status;
    @Expose
    public String comment;
    @Expose
    public String shareUrl;
    @Expose
    public int dateRange;
    /**
     * The only field carried through a parcel, and each element loses the PlaceBean fields that
     * PlaceBean itself does not write.
     */
    @Expose
    public ArrayList<PlaceBean> places;
    @Expose
    public String outingDate;
    @Expose
    public String lastUpdate;
    @Expose
    public String orderNo;//订单号
    @Expose
    public int type;
    @Expose
    public String price;
    @Expose
    public String itemUrl;
    @Expose
    public boolean hasItem;
    @Expose
    public ShareModel shareModel;
    @Expose
    public ImGroupBean imGroupEntity;//群组信息
    @Expose
    public boolean isEssential;
    @Expose
    public boolean isJoinGroup;
    @Expose
    public int authorTitleLevel;
    @Expose
    public BottomGoodsBean itemInfo;
    @Expose
    public UserLikeBean author;
    @Expose
    public String albumId;
    @Expose
    public String distance;
    @Expose
    public int mediaType;
    @Expose
    public ArrayList<DiscoverResultEntity> recoTravels;
    @Expose
    public ArrayList<DiscoverResultEntity> recommendTravels;
    @Expose
    public ArrayList<SuggestItemsEntity> recoProducts;
    @Expose
    public ArrayList<BadgeEntity> badgeEntities ;


    /**
     * Restores only places; id, title, author and all other fields keep Java defaults such as
     * null, 0 and false.
     */
    protected TravelEntity(Parcel in) {
        // Returns null if a null list was written; otherwise it returns a new list whose elements
        // come from PlaceBean.CREATOR.
        places = in.createTypedArrayList(PlaceBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList stores the size, then a presence marker and each element's own writeToParcel
     * output; the reader must use the same CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(places);
    }

    /**
     * Badge data nested in a travel record. Its fields match UserLikeBean.BadgeEntity, but the two
     * are separate types and cannot be assigned to each other.
     */
    public static class BadgeEntity{
        @Expose
        public boolean  hasFinish;
        @Expose
        public String  badgeName;
        @Expose
        public String rule;
        @Expose
        public String progress;
        @Expose
        public String badgeUrl;
        @Expose
        public String badgeIcon;
    }

    /**
     * Android finds this field by the name CREATOR when it reads the entity from a parcel.
     */
    public static final Creator<TravelEntity> CREATOR = new Creator<TravelEntity>() {
        @Override
        public TravelEntity createFromParcel(Parcel in) {
            return new TravelEntity(in);
        }

        @Override
        public TravelEntity[] newArray(int size) {
            return new TravelEntity[size];
        }
    };

    /**
     * Used when an entity is built by hand or by Gson. No list is created here, so callers must
     * allow null for places, tags and the recommendation lists.
     */
    public TravelEntity() {

    }

    /**
     * Lists every declared field, places included, which also prints each PlaceBean through its
     * own toString.
     */
    @Override
    public String toString() {
        return "TravelEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", city='" + city + '\'' +
                ", hotel='" + hotel + '\'' +
                ", tags=" + tags +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", authorTitle='" + authorTitle + '\'' +
                ", authorImage='" + authorImage + '\'' +
                ", authorIsFollow=" + authorIsFollow +
                ", favorNum=" + favorNum +
                ", isFavor=" + isFavor +
                ", likeNum=" + likeNum +
                ", isLike=" + isLike +
                ", status=" + status +
                ", comment='" + comment + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", dateRange=" + dateRange +
                ", places=" + places +
                ", outingDate='" + outingDate + '\'' +
                ", lastUpdate='" + lastUpdate + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", type=" + type +
                ", price='" + price + '\'' +
                ", itemUrl='" + itemUrl + '\'' +
                ", hasItem=" + hasItem +
                ", shareModel=" + shareModel +
                ", imGroupEntity=" + imGroupEntity +
                ", isEssential=" + isEssential +
                ", isJoinGroup=" + isJoinGroup +
                ", authorTitleLevel=" + authorTitleLevel +
                ", itemInfo=" + itemInfo +
                ", placeNum=" + placeNum +
                ", placeCount=" + placeCount +
                ", author=" + author +
                ", albumId='" + albumId + '\'' +
                ", distance='" + distance + '\'' +
                ", mediaType=" + mediaType +
                ", recoTravels=" + recoTravels +
                ", recommendTravels=" + recommendTravels +
                ", recoProducts=" + recoProducts +
                ", badgeEntities=" + badgeEntities +
                '}';
    }
}
