/*
 * Holds one feature of a place: a name, a title, a comment, lists of images and removed images,
 * and a list of related content strings, filled from JSON through @Expose and carried between
 * components as a Parcel. writeToParcel and the private Parcel constructor handle the six parceled
 * fields in the same order, reading each list back with readArrayList. lines has no @Expose and is
 * not parceled, so it is 0 after unparceling.
 */
package com.telnetor.android.biz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class PlaceFeature implements Parcelable {
    @Expose
    public String name;
    @Expose
    public String title;
    @Expose
    public ArrayList<String> images;
    @Expose
    public String comment;
    @Expose
    public ArrayList<String> removedImage;//删除的图片

    /**
     * Starts as an empty list for new objects, but the Parcel constructor replaces it with
     * whatever was written, which is null if a null list was written.
     */
    @Expose
    public ArrayList<String> commentList = new ArrayList<String>();//相关内容
    public int lines;

    public PlaceFeature() {
    }

    private PlaceFeature(Parcel in) {
        name = in.readString();
        title = in.readString();
        images = in.readArrayList(getClass().getClassLoader());
        comment = in.readString();
        removedImage = in.readArrayList(getClass().getClassLoader());
        commentList = in.readArrayList(getClass().getClassLoader());
    }

    public static final Creator<PlaceFeature> CREATOR = new Creator<PlaceFeature>() {
        @Override
        public PlaceFeature createFromParcel(Parcel in) {
            return new PlaceFeature(in);
        }

        @Override
        public PlaceFeature[] newArray(int size) {
            return new PlaceFeature[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PlaceFeature{" +
                "name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", images=" + images +
                ", comment='" + comment + '\'' +
                ", removedImage=" + removedImage +
                ", commentList=" + commentList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeList(images);
        dest.writeString(comment);
        dest.writeList(removedImage);
        dest.writeList(commentList);
    }
}
