/*
 * Carries a title, address, distance and phone for a location, and can be parcelled between
 * Android components. All four strings are written and read in the same order, and the Parcel
 * constructor depends on that order.
 */
package com.telnetor.android.ui.pass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AppointMobileBean implements Parcelable {

    @Expose
    public String title;
    @Expose
    public String address;
    @Expose
    public String distance;
    @Expose
    public String phone;

    public AppointMobileBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeString(this.distance);
        dest.writeString(this.phone);
    }

    /**
     * Reads the four strings in write order; reordering either side would swap values, for example
     * address and distance.
     */
    public AppointMobileBean(Parcel in) {
        this.title = in.readString();
        this.address = in.readString();
        this.distance = in.readString();
        this.phone = in.readString();
    }

    /**
     * CREATOR hands the Parcel constructor to Android when this bean is rebuilt.
     */
    public static final Creator<AppointMobileBean> CREATOR = new Creator<AppointMobileBean>() {
        @Override
        public AppointMobileBean createFromParcel(Parcel source) {
            return new AppointMobileBean(source);
        }

        @Override
        public AppointMobileBean[] newArray(int size) {
            return new AppointMobileBean[size];
        }
    };
}
