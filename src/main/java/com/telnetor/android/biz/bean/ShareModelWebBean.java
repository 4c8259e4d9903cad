/*
 * Holds share data similar to ShareModel, with the same title, text, link, image and channel
 * fields plus picUrl and friendImageFlag. Here needCallback is an int instead of a boolean. The
 * fields carry @Expose for Gson, and the Parcel constructor and writeToParcel mirror each other so
 * CREATOR can rebuild an instance.
 */
package com.telnetor.android.biz.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 用于Web 分享Model Bean(带序列化)
 */
public class ShareModelWebBean implements Parcelable {
    /**
     * 分享平台标识
     */
    @Expose
    public ArrayList<Integer> channels;

    @Expose
    public String title;

    @Expose
    public String comment;

    @Expose
    public String url;

    @Expose
    public String image;

    @Expose
    public String bubble;

    @Expose
    public String wbContent;

    @Expose
    public String wbImage;

    /**
     * 是否需要回调
     */
    @Expose
    public int needCallback = 0;

    @Expose
    public String callbackParams;

    @Expose
    public String nativeUrl;

    @Expose
    public String picUrl;

    /**
     * These defaults apply only to the no-argument constructor; the Parcel constructor overwrites
     * both needCallback and friendImageFlag with the parceled values.
     */
    @Expose
    public boolean friendImageFlag = false;

    public ShareModelWebBean() {
    }

    /**
     * 序列化方法
     *
     * @param in
     */
    protected ShareModelWebBean(Parcel in) {
        // Parcel order differs from declaration order: channels is read ninth, after nativeUrl,
        // and picUrl and friendImageFlag come before wbContent, matching writeToParcel exactly.
        title = in.readString();
        comment = in.readString();
        url = in.readString();
        image = in.readString();
        bubble = in.readString();
        needCallback = in.readInt();
        callbackParams = in.readString();
        nativeUrl = in.readString();
        // Unlike ShareModel, a null channels list stays null here, because readArrayList returns
        // null for the negative length that writeList stores.
        channels = in.readArrayList(getClass().getClassLoader());
        picUrl = in.readString();
        friendImageFlag = in.readByte() != 0;
        wbContent = in.readString();
        wbImage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写对象
     *
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(comment);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeString(bubble);
        dest.writeInt(needCallback);
        dest.writeString(callbackParams);
        dest.writeString(nativeUrl);
        dest.writeList(channels);
        dest.writeString(picUrl);
        dest.writeByte((byte) (friendImageFlag ? 1 : 0));
        dest.writeString(wbContent);
        dest.writeString(wbImage);
    }

    public static final Creator<ShareModelWebBean> CREATOR = new Creator<ShareModelWebBean>() {
        @Override
        public ShareModelWebBean createFromParcel(Parcel in) {
            return new ShareModelWebBean(in);
        }

        @Override
        public ShareModelWebBean[] newArray(int size) {
            return new ShareModelWebBean[size];
        }
    };
}
