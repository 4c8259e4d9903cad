/*
 * Models one travel content item, such as a topic, travel note or event, with its author,
 * counters, places, tags, share data and publication status, filled from JSON through @Expose and
 * passed between components as a Parcel. The private Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so any field added to one must be added at the same
 * position in the other. Only some fields are parceled: addTravel, mediaType and imGroupEntity are
 * left out, so after unparceling they hold false, 0 and null.
 */
package com.telnetor.android.biz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.biz.bean.ShareModel;
import com.telnetor.android.biz.message.bean.ImGroupBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 攻略bean
 */
public class Travel implements Parcelable {
    /**
     * Kind and status codes are plain int constants rather than an enum, so fields holding such
     * codes accept any int and code comparing them must use these constants.
     */
    public final static int TRAVELITEMTYPE_TOPIC = 1;//专题
    public final static int TRAVELITEMTYPE_TRAVEL = 2;//游记
    public final static int TRAVELITEMTYPE_EVENT = 3;//活动
    public static final int TRAVEL_STATUS_NOT_PUBLISHED = 1;//草稿
    public static final int TRAVEL_STATUS_IS_PUBLISHED = 2;//已经发布
    public static final int TRAVEL_STATUS_IS_VERIFING = 3;//审核中
    public static final int TRAVEL_STATUS_IS_REJECTED = 4;//被拒绝
    public static final int TRAVEL_STATUS_IS_SAVED = 5;

    @Expose
    public boolean addTravel = false;
    @Expose
    public String id;
    @Expose
    public String travelId;
    @Expose
    public int type;
    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String url;
    @Expose
    public String orderNo;
    @Expose
    public String image;
    @Expose
    public String city;
    @Expose
    public String desc;
    @Expose
    public String hotel;
    @Expose
    public String authorId;
    @Expose
    public String authorName;
    @Expose
    public String authorImage;
    @Expose
    public String authorTitle;
    @Expose
    public String authorLevel;
    @Expose
    public String comment;
    @Expose
    public int favorNum;
    @Expose
    public boolean isFavor;
    @Expose
    public int likeNum;
    @Expose
    public boolean isLike;
    @Expose
    public String shareUrl;
    @Expose
    public ArrayList<String> pois;//place of interest
    @Expose
    public long dateRange;
    /**
     * Place elements are written with writeList and read back with Travel's class loader, so each
     * Place must be a type Parcel.writeList can write, such as a Parcelable or Serializable.
     */
    @Expose
    public ArrayList<Place> places;
    @Expose
    public String lastUpdate;
    @Expose
    public int status;// 1 未发表(草稿), 2 已发表, 3 审核中，4 拒绝
    @Expose
    public ArrayList<String> tags;
    @Expose
    public String tagsForHomePageDisplay;
    @Expose
    public String startTime;// 开始时间，仅针对活动
    @Expose
    public String endTime;// 结束时间，仅针对活动
    @Expose
    public boolean isMyTravel;//是否是我的攻略
    @Expose
    public String price;//价格
    @Expose
    public String itemUrl;//跳转
    /**
     * Written as a nested Parcelable, so the constructor needs ShareModel's class loader to find
     * its CREATOR.
     */
    @Expose
    public ShareModel shareModel;//分享
    @Expose
    public boolean isEssential;// 必去
    @Expose
    public ImGroupBean imGroupEntity;//社群
    @Expose
    public int mediaType;//资源媒体类型   1.图片 2.视频

    public Travel() {
    }

    @Override
    public String toString() {
        return "Travel{" +
                "addTravel=" + addTravel +
                ", id='" + id + '\'' +
                ", travelId='" + travelId + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", url='" + url + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", image='" + image + '\'' +
                ", city='" + city + '\'' +
                ", desc='" + desc + '\'' +
                ", hotel='" + hotel + '\'' +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", authorImage='" + authorImage + '\'' +
                ", authorTitle='" + authorTitle + '\'' +
                ", authorLevel='" + authorLevel + '\'' +
                ", comment='" + comment + '\'' +
                ", favorNum=" + favorNum +
                ", isFavor=" + isFavor +
                ", likeNum=" + likeNum +
                ", isLike=" + isLike +
                ", shareUrl='" + shareUrl + '\'' +
                ", pois=" + pois +
                ", dateRange=" + dateRange +
                ", places=" + places +
                ", lastUpdate='" + lastUpdate + '\'' +
                ", status=" + status +
                ", tags=" + tags +
                ", tagsForHomePageDisplay='" + tagsForHomePageDisplay + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", isMyTravel=" + isMyTravel +
                ", price='" + price + '\'' +
                ", itemUrl='" + itemUrl + '\'' +
                ", shareModel=" + shareModel +
                ", isEssential=" + isEssential +
                ", imGroupEntity=" + imGroupEntity +
                ", mediaType=" + mediaType +
                '}';
    }

    /**
     * Field order here is the contract with writeToParcel; every read must match the write at the
     * same position.
     */
    private Travel(Parcel in) {
        id = in.readString();
        travelId = in.readString();
        type = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        url = in.readString();
        orderNo = in.readString();
        image = in.readString();
        city = in.readString();
        desc = in.readString();
        hotel = in.readString();
        authorId = in.readString();
        authorName = in.readString();
        authorImage = in.readString();
        authorTitle = in.readString();
        authorLevel = in.readString();
        comment = in.readString();
        favorNum = in.readInt();
        isFavor = in.readByte() != 0;
        likeNum = in.readInt();
        isLike = in.readByte() != 0;
        shareUrl = in.readString();
        // readArrayList returns a new ArrayList, or null when a null list was written, so pois,
        // places and tags may be null after unparceling.
        pois = in.readArrayList(getClass().getClassLoader());
        dateRange = in.readLong();
        places = in.readArrayList(getClass().getClassLoader());
        lastUpdate = in.readString();
        status = in.readInt();
        tags = in.readArrayList(getClass().getClassLoader());
        tagsForHomePageDisplay = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        isMyTravel = in.readByte() != 0;
        // A null shareModel written by writeParcelable comes back null here.
        shareModel = in.readParcelable(ShareModel.class.getClassLoader());
        isEssential = in.readByte() != 0;
        price = in.readString();
        itemUrl = in.readString();
    }

    public static final Creator<Travel> CREATOR = new Creator<Travel>() {
        @Override
        public Travel createFromParcel(Parcel in) {
            return new Travel(in);
        }

        @Override
        public Travel[] newArray(int size) {
            return new Travel[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads; the tail order isMyTravel, shareModel,
     * isEssential, price, itemUrl differs from the declaration order and must stay matched.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(travelId);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(url);
        dest.writeString(orderNo);
        dest.writeString(image);
        dest.writeString(city);
        dest.writeString(desc);
        dest.writeString(hotel);
        dest.writeString(authorId);
        dest.writeString(authorName);
        dest.writeString(authorImage);
        dest.writeString(authorTitle);
        dest.writeString(authorLevel);
        dest.writeString(comment);
        dest.writeInt(favorNum);
        // Booleans go out as one byte, 1 for true and 0 for false; the constructor turns them back
        // with != 0, so isFavor true is written as 1 and read as true.
        dest.writeByte((byte) (isFavor ? 1 : 0));
        dest.writeInt(likeNum);
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeString(shareUrl);
        dest.writeList(pois);
        dest.writeLong(dateRange);
        dest.writeList(places);
        dest.writeString(lastUpdate);
        dest.writeInt(status);
        dest.writeList(tags);
        dest.writeString(tagsForHomePageDisplay);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeByte((byte) (isMyTravel ? 1 : 0));
        // PARCELABLE_WRITE_RETURN_VALUE is passed in place of the incoming flags.
        dest.writeParcelable(shareModel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        // isEssential follows the nested ShareModel, whose length depends on its own
        // writeToParcel, so the constructor must read shareModel before isEssential to land on the
        // right bytes.
        dest.writeByte((byte) (isEssential ? 1 : 0));
        dest.writeString(price);
        dest.writeString(itemUrl);
    }
}
