/*
 * Gson-mapped item detail that can travel in a Parcel, made of ten string fields and a nested
 * ContentButtonBean. Its constructor and writeToParcel form a pair: the strings go in declaration
 * order, and the button is written last through writeParcelable.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ContentItemDetailBean implements Parcelable {
    @Expose
    public String id;
    @Expose
    public String itemCode;
    @Expose
    public String icon;
    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String content;
    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public String interestedNum;
    @Expose
    public String interestedIcon;
    @Expose
    public ContentButtonBean button;

    /**
     * Fields are read in the same order writeToParcel writes them; a new field has to be added at
     * the same position in both methods.
     */
    public ContentItemDetailBean(Parcel in) {
        id = in.readString();
        itemCode = in.readString();
        icon = in.readString();
        title = in.readString();
        subTitle = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        interestedNum = in.readString();
        interestedIcon = in.readString();
        // The class loader lets Parcel find ContentButtonBean's CREATOR. A null button is written
        // as null and comes back as null, so readers must still check it.
        button = in.readParcelable(ContentButtonBean.class.getClassLoader());
    }

    public static final Creator<ContentItemDetailBean> CREATOR = new Creator<ContentItemDetailBean>() {
        @Override
        public ContentItemDetailBean createFromParcel(Parcel in) {
            return new ContentItemDetailBean(in);
        }

        @Override
        public ContentItemDetailBean[] newArray(int size) {
            return new ContentItemDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(itemCode);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(interestedNum);
        dest.writeString(interestedIcon);
        dest.writeParcelable(button, flags);
    }
}
