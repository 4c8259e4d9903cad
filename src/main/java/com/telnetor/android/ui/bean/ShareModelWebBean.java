/*
 * Share data as sent by a web page, with extra fields such as invite code, bubble text,
 * save-picture URL, callback id and per-channel icon attributes. Gson fills it through its exposed
 * fields. As a Parcelable it carries only part of that data: the constructor that takes a Parcel
 * reads back the same thirteen values that writeToParcel writes, in the same order.
 */
package com.telnetor.android.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ShareModelWebBean implements Parcelable {

    @Expose
    public String title;
    @Expose
    public String comment;
    @Expose
    public String url;
    @Expose
    public String nativeUrl;
    @Expose
    public String image;
    @Expose
    public String inviteCode;
    @Expose
    public String bubble;
    /**
     * This is an int flag, not a boolean as in ShareModel; it is 0 by default and is parceled with
     * writeInt.
     */
    @Expose
    public int needCallback = 0; //需要告知h5结果 true, 默认false
    @Expose
    public String callbackParams; //3方告知h5结果需要传递的参数
    @Expose
    public ArrayList<Integer> channels; //某些场景下不能展示的渠道
    @Expose
    public String picUrl;
    @Expose
    public boolean friendImageFlag = false;

    @Expose
    public String wbContent;

    @Expose
    public String wbImage;

    @Expose
    public String copyText;
    @Expose
    public String copyContent;

    @Expose
    public String shareTitle;
    @Expose
    public ArrayList<ShareIconsBean> channelAttrs;

    @Expose
    public String miniProName;

    @Expose
    public String miniProPath;

    @Expose
    public String miniProHdImage;

    @Expose
    public String momentsTitle;

    @Expose
    public String savePicUrl;

    @Expose
    public String callBackId;

    @Expose
    public String type;

    @Expose
    public ShareTrackBean trackEvent; //分享成功后需要打的埋点
    @Expose
    public ShareTrackBean trackPV; //分享成功后需要打的pv

    @Expose
    public int specifiedChannel;//指定渠道

    public ShareModelWebBean() {
    }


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
        dest.writeByte(friendImageFlag ? (byte) 1 : (byte) 0);
        dest.writeString(wbContent);
        dest.writeString(wbImage);
    }

    public ShareModelWebBean(Parcel in) {
        title = in.readString();
        comment = in.readString();
        url = in.readString();
        image = in.readString();
        bubble = in.readString();
        needCallback = in.readInt();
        callbackParams = in.readString();
        nativeUrl = in.readString();
        // readList adds into the list it is given, so a new empty list is made first; after this
        // constructor channels is not null.
        channels = new ArrayList<Integer>();
        in.readList(channels, Integer.class.getClassLoader());
        picUrl = in.readString();
        // friendImageFlag was written as 1 or 0, so any nonzero byte means true.
        friendImageFlag = in.readByte() != 0;
        wbContent = in.readString();
        wbImage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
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
