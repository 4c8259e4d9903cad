/*
 * Describes one referenced shop or subject, filled from JSON through @Expose fields and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor share an
 * order (id, title, lat, lng, address and so on) that differs from the declaration order and must
 * be kept identical in both. Only those fourteen values cross a parcel. hatchure, watermark,
 * referrerCount, hasFollowed and arrow come back at their defaults of null, 0 or false.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ReferShop implements Parcelable {

    @Expose
    public String id;
    @Expose
    public String address;
    @Expose
    public String distance;
    @Expose
    public double lat;
    @Expose
    public double lng;
    @Expose
    public String title;

    @Expose
    public String cityId;
    @Expose
    public String cityName;

    //评级
    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public String content;
    @Expose
    public String hatchure;
    @Expose
    public String watermark;
    @Expose
    public List<String> refererLogos;

    // 是商家 or 学科
    public String type;
    public String actCategoryStr;

    //游记内容先推荐商家接口的参数
    @Expose
    public int referrerCount;
    @Expose
    public boolean hasFollowed;
    @Expose
    public String arrow;

    /**
     * Lets an instance be created without a Parcel; all fields start at null, 0 or false.
     */
    public ReferShop() {
    }

    /**
     * Reads in writeToParcel's order. refererLogos is rebuilt by createStringArrayList and is null
     * if a null list was written.
     */
    public ReferShop(Parcel in) {
        id = in.readString();
        title = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        address = in.readString();
        distance = in.readString();
        cityId = in.readString();
        cityName = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        content = in.readString();
        refererLogos = in.createStringArrayList();
        type = in.readString();
        actCategoryStr = in.readString();
    }

    /**
     * Android finds this field by name when it reads a ReferShop from a Parcel. newArray returns
     * an array of nulls of the given size.
     */
    public static final Creator<ReferShop> CREATOR = new Creator<ReferShop>() {
        @Override
        public ReferShop createFromParcel(Parcel in) {
            return new ReferShop(in);
        }

        @Override
        public ReferShop[] newArray(int size) {
            return new ReferShop[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be added here and in the Parcel constructor at the same position; otherwise
     * every read after it is shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(address);
        dest.writeString(distance);
        dest.writeString(cityId);
        dest.writeString(cityName);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeStringList(refererLogos);
        dest.writeString(type);
        dest.writeString(actCategoryStr);
    }
}
