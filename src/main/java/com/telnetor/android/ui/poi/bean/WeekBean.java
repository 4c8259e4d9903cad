/*
 * One weekday entry with its name, opening flag and day number, passed between screens as a
 * Parcelable and marked @Expose for Gson.
 */
package com.telnetor.android.ui.poi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class WeekBean implements Parcelable {

    @Expose
    public String day; //星期名称
    @Expose
    public boolean openning; //是否营业
    @Expose
    public int weekNum; //星期几

    /**
     * Used by AddWeekActivity to build the default week.
     */
    public WeekBean() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes day, then the flag as one byte, then weekNum; the Parcel constructor must read them
     * back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.day);
        dest.writeByte(this.openning ? (byte) 1 : (byte) 0);
        dest.writeInt(this.weekNum);
    }

    public WeekBean(Parcel in) {
        this.day = in.readString();
        // Any nonzero byte reads as open.
        this.openning = in.readByte() != 0;
        this.weekNum = in.readInt();
    }

    /**
     * Used by Android to rebuild WeekBean objects, such as the list read with
     * getParcelableArrayListExtra.
     */
    public static final Parcelable.Creator<WeekBean> CREATOR = new Parcelable.Creator<WeekBean>() {
        @Override
        public WeekBean createFromParcel(Parcel source) {
            return new WeekBean(source);
        }

        @Override
        public WeekBean[] newArray(int size) {
            return new WeekBean[size];
        }
    };



}
