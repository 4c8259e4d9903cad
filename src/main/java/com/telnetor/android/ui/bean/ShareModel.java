/*
 * Holds what one share needs: titles, links, images, callback settings, hidden channels, tracking
 * beans, and per-channel text for moments, mini programs and Weibo. Gson fills it through its
 * exposed fields. It moves between Android components as a Parcelable, and the constructor that
 * takes a Parcel reads back exactly the sequence that writeToParcel writes. The two nested
 * ShareTrackBean values travel as parcelables of their own.
 */
package com.telnetor.android.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

//分享对象
public class ShareModel implements Parcelable {

    @Expose
    public String title;
    public String shareTitle; //分享标题
    public String shareSubTitle; //分享副标题
    @Expose
    public String comment;
    @Expose
    public String subtitle;
    @Expose
    public String url;
    @Expose
    public String nativeUrl;
    @Expose
    public String image;
    @Expose
    public boolean needCallback; //需要告知h5结果 true, 默认false
    @Expose
    public String callbackParams; //3方告知h5结果需要传递的参数
    @Expose
    public ArrayList<Integer> channels; //某些场景下不能展示的渠道
    @Expose
    public ShareTrackBean trackEvent; //分享成功后需要打的埋点
    @Expose
    public ShareTrackBean trackPV; //分享成功后需要打的pv
    //朋友圈标题
    @Expose
    public String momentsTitle;
    //朋友圈头像
    public String momentsImage;

    public String copyContent;

    public String copyText;
    //小程序数据
    @Expose
    public String miniProName;
    @Expose
    public String miniProPath;
    @Expose
    public String miniProHdImage;
    // 小程序分享半透明界面
    public String shareMatteTips;
    //微博文案
    @Expose
    public String wbContent;
    @Expose
    public String wbImage;
    public boolean friendImage = false;//朋友圈图片分享
    public String friendImageUrl;
    @Expose
    public int specifiedChannel;//指定渠道
    @Expose
    public String shareAction;//分享渠道

    /**
     * Rebuilds the model from a parcel. Each read must stay at the same position as its write in
     * writeToParcel, or every later field is shifted. channels, momentsImage, copyContent,
     * copyText, friendImage and friendImageUrl are not in the parcel, so they come back as null or
     * false.
     */
    public ShareModel(Parcel in) {
        title = in.readString();
        comment = in.readString();
        url = in.readString();
        image = in.readString();
        // needCallback travels as one byte, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        needCallback = in.readByte() != 0;
        callbackParams = in.readString();
        nativeUrl = in.readString();
        wbContent = in.readString();
        wbImage = in.readString();
        miniProName = in.readString();
        miniProPath = in.readString();
        miniProHdImage = in.readString();
        shareMatteTips = in.readString();
        momentsTitle = in.readString();
        specifiedChannel = in.readInt();
        // Both tracking beans are read with ShareTrackBean's class loader, so the parcel can build
        // them through its CREATOR; a null bean written here reads back as null.
        trackEvent = in.readParcelable(ShareTrackBean.class.getClassLoader());
        trackPV = in.readParcelable(ShareTrackBean.class.getClassLoader());
        subtitle = in.readString();
        shareAction = in.readString();
        shareTitle = in.readString();
        shareSubTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(comment);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeByte((byte) (needCallback ? 1 : 0));
        dest.writeString(callbackParams);
        dest.writeString(nativeUrl);
        dest.writeString(wbContent);
        dest.writeString(wbImage);
        dest.writeString(miniProName);
        dest.writeString(miniProPath);
        dest.writeString(miniProHdImage);
        dest.writeString(shareMatteTips);
        dest.writeString(momentsTitle);
        dest.writeInt(specifiedChannel);
        dest.writeParcelable(trackEvent, flags);
        dest.writeParcelable(trackPV, flags);
        dest.writeString(subtitle);
        dest.writeString(shareAction);
        dest.writeString(shareTitle);
        dest.writeString(shareSubTitle);
    }

    @Override
    public int describeContents() {
        return 0;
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
}
