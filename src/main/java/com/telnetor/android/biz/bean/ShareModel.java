/*
 * Holds the data for sharing content: title, text, link, image, callback settings and channel
 * list, with @Expose fields for Gson and a Parcelable form. The protected constructor reads the
 * fields in the exact order writeToParcel writes them. CREATOR exposes that constructor to Parcel,
 * for example to AlbumBean's readParcelable call.
 */
package com.telnetor.android.biz.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 分享Bean 带序列化
 */
public class ShareModel implements Parcelable {
    @Expose
    public String title;  //分享标题
    @Expose
    public String comment;  //分享内容
    @Expose
    public String url;  //地址
    @Expose
    public String image;  //分享图片
    @Expose
    public String bubble;
    @Expose
    public boolean needCallback;
    @Expose
    public String callbackParams;
    @Expose
    public String nativeUrl;
    @Expose
    public ArrayList<Integer> channels;
    @Expose
    public String wbContent;
    @Expose
    public String wbImage;

    public ShareModel() {

    }

    /**
     * 序列化方法
     *
     * @param in
     */
    protected ShareModel(Parcel in) {
        title = in.readString();
        comment = in.readString();
        url = in.readString();
        image = in.readString();
        bubble = in.readString();
        // needCallback is stored as one byte; any nonzero byte reads as true.
        needCallback = in.readByte() != 0;
        callbackParams = in.readString();
        nativeUrl = in.readString();
        // channels is created before readList fills it, so after unparceling it is a list and
        // never null, even when a null list was written.
        channels = new ArrayList<Integer>();
        in.readList(channels, ArrayList.class.getClassLoader());
        wbContent = in.readString();
        wbImage = in.readString();
    }

    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel in) {
            return new ShareModel(in);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };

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
        dest.writeByte((byte) (needCallback ? 1 : 0));
        dest.writeString(callbackParams);
        dest.writeString(nativeUrl);
        // writeList tags each Integer element with its type, so readList can restore the elements
        // without a typed creator.
        dest.writeList(channels);
        dest.writeString(wbContent);
        dest.writeString(wbImage);
    }
}
