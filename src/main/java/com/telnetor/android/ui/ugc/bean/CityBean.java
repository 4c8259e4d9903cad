/*
 * City name and id, readable by Gson through @Expose and passable between Android components as a
 * Parcelable.
 */
package com.telnetor.android.ui.ugc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 城市实体
 */

public class CityBean implements Parcelable {
    @Expose
    public String cityName;
    @Expose
    public String cityId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order name then id; the Parcel constructor reads in that same order, and
        // changing one without the other swaps the fields.
        dest.writeString(this.cityName);
        dest.writeString(this.cityId);
    }

    public CityBean() {
    }

    public CityBean(Parcel in) {
        this.cityName = in.readString();
        this.cityId = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<CityBean> CREATOR = new Parcelable.Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
}
