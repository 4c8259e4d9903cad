/*
 * Models a message pushed over the socket: a title, a button label and link, and a list of message
 * items. It is Parcelable. The list is flattened with writeTypedList and rebuilt with the item
 * class's CREATOR, so each GlobalMsgItemEntity writes and reads its own fields.
 */
package com.telnetor.android.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * @ClassName: GlobalMsgEntity
 * @Description: p的socket推到我的消息
 */
public class GlobalMsgEntity implements Parcelable {
    /**
     * button : 我知道了
     * title : 通知标题
     */

    @Expose
    public String button;
    @Expose
    public String title;

    @Expose
    public String buttonUrl;
    @Expose
    public ArrayList<GlobalMsgItemEntity> msgList;

    public GlobalMsgEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.button);
        dest.writeString(this.title);
        dest.writeString(this.buttonUrl);
        // writeTypedList records the list size, or -1 for a null list, ahead of the items. As a
        // result, a null msgList comes back as null when the constructor rebuilds it.
        dest.writeTypedList(this.msgList);
    }

    public GlobalMsgEntity(Parcel in) {
        this.button = in.readString();
        this.title = in.readString();
        this.buttonUrl = in.readString();
        this.msgList = in.createTypedArrayList(GlobalMsgItemEntity.CREATOR);
    }

    public static final Parcelable.Creator<GlobalMsgEntity> CREATOR = new Parcelable.Creator<GlobalMsgEntity>() {
        @Override
        public GlobalMsgEntity createFromParcel(Parcel source) {
            return new GlobalMsgEntity(source);
        }

        @Override
        public GlobalMsgEntity[] newArray(int size) {
            return new GlobalMsgEntity[size];
        }
    };
}
