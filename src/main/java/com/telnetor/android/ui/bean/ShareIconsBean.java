/*
 * One share channel entry with a title and an icon. Gson maps it, and it is Parcelable so channel
 * entries can move between components.
 */
package com.telnetor.android.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * @ClassName: ShareIconsBean
 * @Description: 返回的分享渠道数组的实体
 */
public class ShareIconsBean implements Parcelable {
    @Expose
    public String title;
    @Expose
    public String icon;

    public ShareIconsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title and then icon. The Parcel constructor reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.icon);
    }

    public ShareIconsBean(Parcel in) {
        this.title = in.readString();
        this.icon = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an entry and newArray to allocate a typed array of
     * the requested size.
     */
    public static final Parcelable.Creator<ShareIconsBean> CREATOR = new Parcelable.Creator<ShareIconsBean>() {
        @Override
        public ShareIconsBean createFromParcel(Parcel source) {
            return new ShareIconsBean(source);
        }

        @Override
        public ShareIconsBean[] newArray(int size) {
            return new ShareIconsBean[size];
        }
    };
}
