/*
 * Describes one travel post as read from JSON through @Expose fields and as passed between Android
 * components as a Parcelable, including its places, author, share model and badges. writeToParcel
 * and the Parcel constructor must stay in step: a Parcel holds values without names, so both walk
 * the same fields in the same order and types, starting with addTravel. Nested objects go through
 * their own creators. places uses PlaceBean.CREATOR and badgeEntities uses BadgeEntity.CREATOR,
 * while shareModel, author and selectedPlace go through readParcelable with their class loaders.
 * refType is the only field left out of the parcel.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.my.bean.BadgeEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 非常说旅游游记条目
 */
public class TravelEntity implements Parcelable {
    @Expose
    public String id;
    @Expose
    public String title;
    @Expose
    public String image;
    @Expose
    public String city; //地点
    /**
     * No initializer, so it is null until filled, and createStringArrayList keeps a written null
     * as null.
     */
    @Expose
    public ArrayList<String> tags;
    @Expose
    public String authorId;
    @Expose
    public String authorName;
    @Expose
    public int imageWidth;
    @Expose
    public int imageHeight;
    @Expose
    public String authorImage;
    @Expose
    public boolean authorIsFollow;
    @Expose
    public int likeNum;
    @Expose
    public int collectedAlbumNum;
    /**
     * Values 1 and 5 have named constants at the end of the class; no other value is named here.
     */
    @Expose
    public int status; //游记状态
    //游记类型，0:评论，1:探店，2:导览
    //如果type(游记类型),viewType(游记样式)都存在，type(游记类型)优先
    @Expose
    public String viewType;
    @Expose
    public String comment;
    @Expose
    public String imageUrl;
    @Expose
    public String shareUrl;
    /**
     * Each PlaceBean is parceled through its own writeToParcel and rebuilt with PlaceBean.CREATOR,
     * so only the fields PlaceBean itself parcels survive inside a TravelEntity copy.
     */
    @Expose
    public ArrayList<PlaceBean> places;
    @Expose
    public String price;
    /**
     * Defaults to false, both here and in the no-arg constructor; it is the first value in the
     * parcel.
     */
    @Expose
    public boolean addTravel = false;  // 添加游记item标示
    /**
     * Written with writeParcelable, which records the class name, so reading it back needs
     * ShareModel's class loader; a null shareModel reads back as null.
     */
    @Expose
    public ShareModel shareModel;
    @Expose
    public int placeNum;
    @Expose
    public int placeCount;
    /**
     * Parceled the same way as shareModel, through writeParcelable and UserLikeBean's class
     * loader.
     */
    @Expose
    public UserLikeBean author;
    //二期新增字段
    @Expose
    public String type;
    @Expose
    public String distance;
    @Expose
    public int mediaType;//内容类型：0 图片 1导览
    @Expose
    public String cityName;
    @Expose
    public String contentId;
    @Expose
    public ArrayList<BadgeEntity> badgeEntities;
    @Expose
    public int honorLevel;
    @Expose
    public String url;
    /**
     * Not exposed to Gson, so exposure-only Gson leaves it false; it is still carried through the
     * parcel.
     */
    public boolean isCheck = false;
    //是否总结游记选择点击
    public boolean isExpand = false;

    @Expose
    public String shopAddress;
    /**
     * Not exposed to Gson. It is parceled as a nested PlaceBean through writeParcelable and read
     * back with PlaceBean's class loader.
     */
    public PlaceBean selectedPlace; //游记的第一个地点

    //是否精选内容
    @Expose
    public boolean isEssential;

    /**
     * Starts at 0 and is not exposed to Gson; it travels near the end of the parcel, before
     * publishDate.
     */
    public int height = 0;//item高度

    //游记列表用户信息区域新增内容
    @Expose
    public String authorLogo;
    @Expose
    public String referIcon;//新增——推荐信息条图标地址
    @Expose
    public String referName;//新增——推荐方名称
    @Expose
    public String location;//新增——人定位
    @Expose
    public boolean isLike;

    //创建时间
    @Expose
    public String publishDate;
    @Expose
    public String contentType;//内容类型 TRAVEL：游记，SOLICIT:求助

    @Expose
    public boolean customCover; //是否手动创建游记封面

    /**
     * The only field neither exposed to Gson nor written to the parcel, so a copy rebuilt from a
     * Parcel has it null.
     */
    public String refType;

    public int travelViewType;

    /**
     * Sets addTravel, isCheck, isExpand and height to their defaults; every other field stays
     * null, 0 or false until Gson or a caller fills it.
     */
    public TravelEntity() {
        addTravel = false;
        isCheck = false;
        isExpand = false;
        height = 0;

    }


    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with TravelEntity(Parcel). For example, the 19th value is
     * places, followed by the int travelViewType and then the String viewType; swapping two such
     * lines makes the reader take an int where a string was written. flags is passed on to the
     * nested writeParcelable calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.addTravel ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.imageUrl);
        dest.writeString(this.city);
        dest.writeStringList(this.tags);
        dest.writeString(this.authorId);
        dest.writeString(this.authorName);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeString(this.authorImage);
        dest.writeByte(this.authorIsFollow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likeNum);
        dest.writeInt(this.collectedAlbumNum);
        dest.writeInt(this.status);
        dest.writeString(this.comment);
        dest.writeString(this.shareUrl);
        // writeTypedList stores a count and then each PlaceBean; a null list is stored as -1 and
        // read back as null.
        dest.writeTypedList(this.places);
        dest.writeInt(this.travelViewType);
        dest.writeString(this.viewType);
        dest.writeString(this.price);
        dest.writeParcelable(this.shareModel, flags);
        dest.writeInt(this.placeNum);
        dest.writeInt(this.placeCount);
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.type);
        dest.writeString(this.distance);
        dest.writeInt(this.mediaType);
        dest.writeString(this.cityName);
        dest.writeString(this.contentId);
        dest.writeTypedList(this.badgeEntities);
        dest.writeInt(this.honorLevel);
        dest.writeString(this.url);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpand ? (byte) 1 : (byte) 0);
        dest.writeString(this.shopAddress);
        dest.writeParcelable(this.selectedPlace, flags);
        dest.writeByte(this.isEssential ? (byte) 1 : (byte) 0);
        dest.writeString(this.authorLogo);
        dest.writeString(this.referIcon);
        dest.writeString(this.referName);
        dest.writeString(this.location);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeString(this.contentType);
        dest.writeInt(this.height);
        dest.writeString(this.publishDate);
        dest.writeByte(this.customCover ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel line for line; booleans come back as byte != 0.
     */
    public TravelEntity(Parcel in) {
        this.addTravel = in.readByte() != 0;
        this.id = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.imageUrl = in.readString();
        this.city = in.readString();
        this.tags = in.createStringArrayList();
        this.authorId = in.readString();
        this.authorName = in.readString();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.authorImage = in.readString();
        this.authorIsFollow = in.readByte() != 0;
        this.likeNum = in.readInt();
        this.collectedAlbumNum = in.readInt();
        this.status = in.readInt();
        this.comment = in.readString();
        this.shareUrl = in.readString();
        this.places = in.createTypedArrayList(PlaceBean.CREATOR);
        this.travelViewType = in.readInt();
        this.viewType = in.readString();
        this.price = in.readString();
        // readParcelable uses the given class loader to find ShareModel's CREATOR from the class
        // name written by writeParcelable.
        this.shareModel = in.readParcelable(ShareModel.class.getClassLoader());
        this.placeNum = in.readInt();
        this.placeCount = in.readInt();
        this.author = in.readParcelable(UserLikeBean.class.getClassLoader());
        this.type = in.readString();
        this.distance = in.readString();
        this.mediaType = in.readInt();
        this.cityName = in.readString();
        this.contentId = in.readString();
        this.badgeEntities = in.createTypedArrayList(BadgeEntity.CREATOR);
        this.honorLevel = in.readInt();
        this.url = in.readString();
        this.isCheck = in.readByte() != 0;
        this.isExpand = in.readByte() != 0;
        this.shopAddress = in.readString();
        this.selectedPlace = in.readParcelable(PlaceBean.class.getClassLoader());
        this.isEssential = in.readByte() != 0;
        this.authorLogo = in.readString();
        this.referIcon = in.readString();
        this.referName = in.readString();
        this.location = in.readString();
        this.isLike = in.readByte() != 0;
        this.contentType = in.readString();
        this.height = in.readInt();
        this.publishDate = in.readString();
        this.customCover = in.readByte() != 0;
    }

    /**
     * Android finds this field by name to rebuild TravelEntity objects. newArray returns an array
     * of nulls of the given size.
     */
    public static final Parcelable.Creator<TravelEntity> CREATOR = new Parcelable.Creator<TravelEntity>() {
        @Override
        public TravelEntity createFromParcel(Parcel source) {
            return new TravelEntity(source);
        }

        @Override
        public TravelEntity[] newArray(int size) {
            return new TravelEntity[size];
        }
    };

    //游记状态
    // 1	未发表(草稿)
    public static final int TRAVEL_STATUS_NOT_PUBLISHED = 1;
    //5	发表草稿已保存
    public static final int TRAVEL_STATUS_IS_SAVED = 5;


}
