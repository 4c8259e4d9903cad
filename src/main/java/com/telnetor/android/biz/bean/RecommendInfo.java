package com.telnetor.android.biz.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RecommendInfo implements Parcelable {
    /**
     * Shop recommendation entry filled by Gson.
     */
    @Expose
    public String shopId;
    @Expose
    public ArrayList<String> recommend;
    @Expose
    public String avgPrice;
    @Expose
    public int orderNo;


    public RecommendInfo(Parcel in) {
        shopId = in.readString();
        // recommend goes through writeList, which tags each element's type, so Strings come back
        // as Strings; a null list reads back as null.
        recommend = in.readArrayList(getClass().getClassLoader());
        avgPrice = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopId);
        dest.writeList(recommend);
        dest.writeString(avgPrice);
        dest.writeInt(orderNo);
    }

    public static final Creator<ShopFacility> CREATOR = new Creator<ShopFacility>() {
        @Override
        public ShopFacility createFromParcel(Parcel in) {
            return new ShopFacility(in);
        }

        @Override
        public ShopFacility[] newArray(int size) {
            return new ShopFacility[size];
        }
    };
}
