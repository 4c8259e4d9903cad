/*
 * Holds the link and the image width and height, all as strings, for an activity icon in a header.
 * Gson fills it from JSON, and it moves between Android components as a Parcelable.
 */
package com.telnetor.android.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * @ClassName: ActivityLabel
 * @Description: 展示在头部的活动图标
 */
public class ActivityLabel implements Parcelable {
    @Expose
    public String url;
    @Expose
    public String imageWidth;
    @Expose
    public String imageHeight;

    /**
     * Android rebuilds instances from a parcel through this field. newArray only allocates an
     * array of the given size, with every slot null.
     */
    public static final Creator<ActivityLabel> CREATOR = new Creator<ActivityLabel>() {
        @Override
        public ActivityLabel createFromParcel(Parcel in) {
            return new ActivityLabel(in);
        }

        @Override
        public ActivityLabel[] newArray(int size) {
            return new ActivityLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.imageWidth);
        dest.writeString(this.imageHeight);
    }

    /**
     * Reads the three strings in the order writeToParcel wrote them. Changing one order without
     * the other shifts every value into the wrong field.
     */
    public ActivityLabel(Parcel in) {
        this.url = in.readString();
        this.imageWidth = in.readString();
        this.imageHeight = in.readString();
    }
}
