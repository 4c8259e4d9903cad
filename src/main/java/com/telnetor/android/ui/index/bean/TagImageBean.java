/*
 * Image record read by Gson and passed between Android components as a Parcelable: writeToParcel
 * writes ten values and the Parcel constructor reads them back in the same order.
 */
package com.telnetor.android.ui.index.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * @description: 活动相册图片实体
 */
public class TagImageBean implements Parcelable {
    @Expose public String imageUrl;// 原图地址
    @Expose public String relatedPlaceId;// 相关的地点id
    @Expose public String contentId;//对应的游记id
    @Expose public String imageWidth;// 宽度
    @Expose public String imageHeight;// 高度
    @Expose public String comment;// 图片描述
    @Expose public String detailUrl;//	游记详情页url
    @Expose public String index;// 图片-在此游记内的索引
    public int position = -1;
    @Expose public String imageMiniUrl;//列表小图地址


    /**
     * Reads mirror writeToParcel one for one: eight strings, then the int position, then
     * imageMiniUrl; a new field must be inserted at the same spot in both methods or every later
     * value shifts.
     */
    public TagImageBean(Parcel in) {
        imageUrl = in.readString();
        relatedPlaceId = in.readString();
        contentId = in.readString();
        imageWidth = in.readString();
        imageHeight = in.readString();
        comment = in.readString();
        detailUrl = in.readString();
        index = in.readString();
        position = in.readInt();
        imageMiniUrl = in.readString();
    }

    public static final Creator<TagImageBean> CREATOR = new Creator<TagImageBean>() {
        @Override
        public TagImageBean createFromParcel(Parcel in) {
            return new TagImageBean(in);
        }

        @Override
        public TagImageBean[] newArray(int size) {
            return new TagImageBean[size];
        }
    };

    /**
     * 0 means none of the parceled values are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(relatedPlaceId);
        dest.writeString(contentId);
        dest.writeString(imageWidth);
        dest.writeString(imageHeight);
        dest.writeString(comment);
        dest.writeString(detailUrl);
        dest.writeString(index);
        dest.writeInt(position);
        dest.writeString(imageMiniUrl);
    }
}
