/*
 * Carries a shop id, a list of recommendation strings, an average price string and an order
 * number, readable by Gson through @Expose and passable through a Parcel.
 */
package com.telnetor.android.biz.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RecommendInfo implements Parcelable {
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
        // recommend travels through the untyped writeList and readArrayList pair, which tags each
        // element with its type; a null list is written as a negative length and comes back as
        // null.
        recommend = in.readArrayList(getClass().getClassLoader());
        avgPrice = in.readString();
        orderNo = in.readInt();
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

    public static final Creator<RecommendInfo> CREATOR = new Creator<RecommendInfo>() {
        @Override
        public RecommendInfo createFromParcel(Parcel in) {
            return new RecommendInfo(in);
        }

        @Override
        public RecommendInfo[] newArray(int size) {
            return new RecommendInfo[size];
        }
    };
}
