/*
 * Gson-mapped place entry that can travel in a Parcel: ids, like and collect counts and flags,
 * image size data, an item detail and a content module. The constructor and writeToParcel share
 * one field order, which differs from the declaration order.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.solicit.bean.ImageSizeBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ContentPlaces implements Parcelable {
    @Expose
    public String id;
    @Expose
    public int likeNum;
    @Expose
    public boolean isLike;
    @Expose
    public boolean isCollected;
    @Expose
    public int collectedNum;

    @Expose
    public ContentModuleBean body;
    @Expose
    public ContentItemDetailBean itemDetail;
    @Expose
    public List<ImageSizeBean> imageInfos;

    @Expose
    public String travelId;

    /**
     * The Parcel order is id, travelId, likeNum, isLike, isCollected, collectedNum, imageInfos,
     * itemDetail, body. travelId is second although it is declared last, and itemDetail comes
     * before body.
     */
    public ContentPlaces(Parcel in) {
        id = in.readString();
        travelId = in.readString();
        likeNum = in.readInt();
        // Booleans are stored as one byte each; any nonzero byte reads as true, matching the 1 or
        // 0 written in writeToParcel.
        isLike = in.readByte() != 0;
        isCollected = in.readByte() != 0;
        collectedNum = in.readInt();
        imageInfos = in.createTypedArrayList(ImageSizeBean.CREATOR);
        itemDetail = in.readParcelable(ContentItemDetailBean.class.getClassLoader());
        body = in.readParcelable(ContentModuleBean.class.getClassLoader());
    }

    public static final Creator<ContentPlaces> CREATOR = new Creator<ContentPlaces>() {
        @Override
        public ContentPlaces createFromParcel(Parcel in) {
            return new ContentPlaces(in);
        }

        @Override
        public ContentPlaces[] newArray(int size) {
            return new ContentPlaces[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(travelId);
        dest.writeInt(likeNum);
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeByte((byte) (isCollected ? 1 : 0));
        dest.writeInt(collectedNum);
        dest.writeTypedList(imageInfos);
        dest.writeParcelable(itemDetail, flags);
        dest.writeParcelable(body, flags);
    }
}
