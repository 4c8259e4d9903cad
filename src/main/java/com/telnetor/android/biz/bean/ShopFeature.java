/*
 * Holds one named feature of a shop with a title, comment, images and an attributes string,
 * readable by Gson through @Expose and parceled so that ShopComment can carry a typed list of them
 * through CREATOR.
 */
package com.telnetor.android.biz.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ShopFeature implements Parcelable {
    @Expose
    public String name;

    @Expose
    public String title;

    @Expose
    public String comment;

    @Expose
    public ArrayList<String> images;
    @Expose
    public String attributes;

    public ShopFeature() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: name, title, comment, images,
     * attributes.
     */
    public ShopFeature(Parcel in) {
        this.name = in.readString();
        this.title = in.readString();
        this.comment = in.readString();
        // images uses the untyped writeList and readArrayList pair; each String is tagged with its
        // type, and a null list is read back as null.
        this.images = in.readArrayList(getClass().getClassLoader());
        this.attributes = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.comment);
        dest.writeList(this.images);
        dest.writeString(this.attributes);
    }

    public static final Creator<ShopFeature> CREATOR = new Creator<ShopFeature>() {
        @Override
        public ShopFeature createFromParcel(Parcel in) {
            return new ShopFeature(in);
        }

        @Override
        public ShopFeature[] newArray(int size) {
            return new ShopFeature[size];
        }
    };
}
