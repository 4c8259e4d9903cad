/*
 * Describes one place inside an album: shop details, author, counts, like flag, distance text and
 * coordinates, with @Expose fields for Gson. writeToParcel and the protected Parcel constructor
 * mirror each other field by field. CREATOR lets Parcel rebuild instances, including inside
 * AlbumBean's typed list of places. toString prints every field.
 */
package com.telnetor.android.biz.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.biz.travels.bean.BaseBean;
import com.telnetor.android.biz.travels.bean.UserLikeBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Description: 专辑地点
 */
public class AlbumPlaceBean extends BaseBean implements Parcelable {
    @Expose
    public String placeId;   // 地点ID

    @Expose
    public String comment;

    @Expose
    public String image;  // 地点的封面

    @Expose
    public String shopId; //商家ID

    @Expose
    public String shopName; //商家名

    @Expose
    public ArrayList<String> shopTags; //商家标签

    @Expose
    public UserLikeBean author; //地点创建人

    @Expose
    public int mediaType; //图片类型

    @Expose
    public int likeNum; //点赞数量

    @Expose
    public int collectedAlbumNum; //包含这个地点的专辑数量

    @Expose
    public int imageNum; //图片数量

    @Expose
    public boolean isLike; //是否点过赞

    @Expose
    public String distance; //距离

    @Expose
    public double lng; //经度

    @Expose
    public double lat; //纬度

    @Expose
    public int referrerCount; //推荐人数

    public AlbumPlaceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: the Parcel constructor reads placeId first and
        // referrerCount last, so any new field must be added at the same position in both methods.
        dest.writeString(this.placeId);
        dest.writeString(this.comment);
        dest.writeString(this.image);
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeStringList(this.shopTags);
        // author goes through writeParcelable, so UserLikeBean must be Parcelable; a null author
        // is written as null and read back as null.
        dest.writeParcelable(this.author, flags);
        dest.writeInt(this.mediaType);
        dest.writeInt(this.likeNum);
        dest.writeInt(this.collectedAlbumNum);
        dest.writeInt(this.imageNum);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeString(this.distance);
        // lng is written before lat and read back in that order; swapping only one side would
        // exchange the coordinates with no error, since both are doubles.
        dest.writeDouble(this.lng);
        dest.writeDouble(this.lat);
        dest.writeInt(this.referrerCount);
    }

    /**
     * Rebuilds a place from a parcel laid out by writeToParcel; any other layout would be misread
     * silently, because a Parcel stores no field names.
     */
    protected AlbumPlaceBean(Parcel in) {
        this.placeId = in.readString();
        this.comment = in.readString();
        this.image = in.readString();
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.shopTags = in.createStringArrayList();
        // UserLikeBean's class loader lets Parcel locate that type's CREATOR.
        this.author = in.readParcelable(UserLikeBean.class.getClassLoader());
        this.mediaType = in.readInt();
        this.likeNum = in.readInt();
        this.collectedAlbumNum = in.readInt();
        this.imageNum = in.readInt();
        this.isLike = in.readByte() != 0;
        this.distance = in.readString();
        this.lng = in.readDouble();
        this.lat = in.readDouble();
        this.referrerCount = in.readInt();
    }

    public static final Creator<AlbumPlaceBean> CREATOR = new Creator<AlbumPlaceBean>() {
        @Override
        public AlbumPlaceBean createFromParcel(Parcel source) {
            return new AlbumPlaceBean(source);
        }

        @Override
        public AlbumPlaceBean[] newArray(int size) {
            return new AlbumPlaceBean[size];
        }
    };

    @Override
    public String toString() {
        // Strings are quoted and lists use ArrayList's own toString, for example shopTags=[a, b];
        // a null field prints as null.
        return "AlbumPlaceBean{" +
                "placeId='" + placeId + '\'' +
                ", comment='" + comment + '\'' +
                ", image='" + image + '\'' +
                ", shopId='" + shopId + '\'' +
                ", shopName='" + shopName + '\'' +
                ", shopTags=" + shopTags +
                ", author=" + author +
                ", mediaType=" + mediaType +
                ", likeNum=" + likeNum +
                ", collectedAlbumNum=" + collectedAlbumNum +
                ", imageNum=" + imageNum +
                ", isLike=" + isLike +
                ", distance='" + distance + '\'' +
                ", lng=" + lng +
                ", lat=" + lat +
                ", referrerCount=" + referrerCount +
                '}';
    }
}
