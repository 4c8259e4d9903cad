/*
 * One item of a socket-pushed message: content, id, read flag, title, corner tip and target url.
 * GlobalMsgEntity parcels its list of these items through CREATOR, so the order used here decides
 * how each item in that list is read back.
 */
package com.telnetor.android.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * @ClassName: GlobalMsgItemEntity
 * @Description: p的socket推到我的消息
 */
public class GlobalMsgItemEntity implements Parcelable {
    @Expose
    public String content;
    @Expose
    public String id;
    @Expose
    public boolean isRead;
    /**
     * 标题
     */
    @Expose
    public String title;
    /**
     * 右上角提示
     */
    @Expose
    public String tips;
    /**
     * 点击后跳转页面
     */
    @Expose
    public String url;

    public GlobalMsgItemEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes url before tips, which reverses the order the fields are declared in. The constructor
     * reads in the same url-then-tips order, so the two must always change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.id);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.tips);
    }

    public GlobalMsgItemEntity(Parcel in) {
        this.content = in.readString();
        this.id = in.readString();
        // A byte of 0 reads as false and any other byte reads as true.
        this.isRead = in.readByte() != 0;
        this.title = in.readString();
        this.url = in.readString();
        this.tips = in.readString();
    }

    public static final Parcelable.Creator<GlobalMsgItemEntity> CREATOR = new Parcelable.Creator<GlobalMsgItemEntity>() {
        @Override
        public GlobalMsgItemEntity createFromParcel(Parcel source) {
            return new GlobalMsgItemEntity(source);
        }

        @Override
        public GlobalMsgItemEntity[] newArray(int size) {
            return new GlobalMsgItemEntity[size];
        }
    };
}
