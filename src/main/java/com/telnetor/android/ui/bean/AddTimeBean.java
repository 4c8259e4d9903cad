/*
 * Carries a start time and an end time as strings. Gson maps it, and it is Parcelable so it can
 * travel between Android components.
 */
package com.telnetor.android.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AddTimeBean implements Parcelable {

    /**
     * 开始时间
     */
    @Expose
    public String startTime;
    /**
     * 结束时间
     */
    @Expose
    public String endTime;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes startTime and then endTime. The Parcel constructor must read them back in exactly
     * this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
    }

    /**
     * Leaves both times null until Gson or calling code fills them.
     */
    public AddTimeBean() {
    }

    public AddTimeBean(Parcel in) {
        this.startTime = in.readString();
        this.endTime = in.readString();
    }

    public static final Parcelable.Creator<AddTimeBean> CREATOR = new Parcelable.Creator<AddTimeBean>() {
        @Override
        public AddTimeBean createFromParcel(Parcel source) {
            return new AddTimeBean(source);
        }

        @Override
        public AddTimeBean[] newArray(int size) {
            return new AddTimeBean[size];
        }
    };
}
