/*
 * Gson-mapped button data that can also travel in a Parcel, holding title texts, a URL and an
 * integer status.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ContentButtonBean implements Parcelable {
    @Expose
    public String richTextTitle;
    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public int btnStatus;
    @Expose
    public String url;
    /**
     * The Parcel order is richTextTitle, title, subTitle, url, btnStatus, so url comes before
     * btnStatus, unlike the field order above. writeToParcel must keep exactly this order, or the
     * fields will read back shifted or the read will fail.
     */
    public ContentButtonBean(Parcel in) {
        richTextTitle = in.readString();
        title = in.readString();
        subTitle = in.readString();
        url = in.readString();
        btnStatus = in.readInt();
    }

    public static final Creator<ContentButtonBean> CREATOR = new Creator<ContentButtonBean>() {
        @Override
        public ContentButtonBean createFromParcel(Parcel in) {
            return new ContentButtonBean(in);
        }

        @Override
        public ContentButtonBean[] newArray(int size) {
            return new ContentButtonBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(richTextTitle);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(url);
        dest.writeInt(btnStatus);
    }
}
