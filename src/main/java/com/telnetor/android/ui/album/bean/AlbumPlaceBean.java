/*
 * Describes one place in an album, with shop details, like and collection counts, coordinates, and
 * the id, type and route used to navigate to it. Gson fills the @Expose fields, and writeToParcel
 * and the Parcel constructor copy all of them except images, in an order that differs from the
 * declaration order.
 */
package com.telnetor.android.ui.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.travels.bean.BaseBean;
import com.telnetor.android.ui.travels.bean.UserLikeBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AlbumPlaceBean extends BaseBean implements Parcelable {

    @Expose
    public String placeId;
    @Expose
    public String image;
    @Expose
    public String shopId;
    @Expose
    public String shopName;
    @Expose
    public int likeNum;
    @Expose
    public boolean isLike;
    @Expose
    public double lng;
    @Expose
    public double lat;
    @Expose
    public ArrayList<String> shopTags;
    @Expose
    public String distance;
    @Expose
    public String comment;
    /**
     * images is not parcelled while imageNum is, so after a round trip imageNum may be 3 while
     * images is null.
     */
    @Expose
    public ArrayList<String> images;
    @Expose
    public int imageNum;
    /**
     * 被收藏的专辑个数
     */
    @Expose
    public int collectedAlbumNum;
    /**
     * 用户信息
     */
    @Expose
    public UserLikeBean author;
    @Expose
    public int referrerCount;
    /**
     * 跳转需要的ID
     */
    @Expose
    public String articleId;
    /**
     * 跳转路由类型
     */
    @Expose
    public String placeType;
    /**
     * 跳转路由
     */
    @Expose
    public String nativeUrl;
    @Expose
    public int mediaType;

    public static final Creator<AlbumPlaceBean> CREATOR = new Creator<AlbumPlaceBean>() {
        @Override
        public AlbumPlaceBean createFromParcel(Parcel in) {
            return new AlbumPlaceBean(in);
        }

        @Override
        public AlbumPlaceBean[] newArray(int size) {
            return new AlbumPlaceBean[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(placeId);
        parcel.writeString(comment);
        parcel.writeString(image);
        parcel.writeString(shopId);
        parcel.writeString(shopName);
        parcel.writeStringList(shopTags);
        // The class name is written with author, so the reader finds its CREATOR through
        // UserLikeBean's class loader.
        parcel.writeParcelable(author,i);
        parcel.writeInt(mediaType);
        parcel.writeInt(likeNum);
        parcel.writeInt(collectedAlbumNum);
        parcel.writeInt(imageNum);
        parcel.writeByte((byte) (isLike ? 1:0));
        parcel.writeString(distance);
        // lng precedes lat; changing the order on one side only would swap the coordinates,
        // turning 121.5, 31.2 into 31.2, 121.5.
        parcel.writeDouble(lng);
        parcel.writeDouble(lat);
        parcel.writeInt(referrerCount);
        parcel.writeString(articleId);
        parcel.writeString(placeType);
        parcel.writeString(nativeUrl);
    }

    public AlbumPlaceBean(Parcel in) {
        placeId = in.readString();
        comment = in.readString();
        image = in.readString();
        shopId = in.readString();
        shopName = in.readString();
        shopTags = in.createStringArrayList();
        author = in.readParcelable(UserLikeBean.class.getClassLoader());
        mediaType = in.readInt();
        likeNum = in.readInt();
        collectedAlbumNum = in.readInt();
        imageNum = in.readInt();
        isLike = in.readByte()!=0;
        distance = in.readString();
        lng = in.readDouble();
        lat = in.readDouble();
        referrerCount = in.readInt();
        articleId = in.readString();
        placeType = in.readString();
        nativeUrl = in.readString();
    }
}
