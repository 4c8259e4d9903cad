/*
 * Holds one weekday's opening state (day text, open flag and week number) and lets it pass between
 * Android components as a Parcelable; the three fields carry Gson @Expose, so a Gson set to honour
 * that annotation includes them.
 */
package com.telnetor.android.biz.poi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class WeekBean implements Parcelable {
    //是否开业
    @Expose
    public boolean openning;
    //星期
    @Expose
    public String day;
    @Expose
    public int weekNum;
    public static final Creator<WeekBean> CREATOR = new Creator<WeekBean>() {
        @Override
        public WeekBean createFromParcel(Parcel source) {
            return new WeekBean(source);
        }

        @Override
        public WeekBean[] newArray(int size) {
            return new WeekBean[size];
        }
    };
    
    public WeekBean() {
    }
    
    /**
     * Reads in the same order writeToParcel writes (day, open byte, week number), and any change
     * to one side must be matched on the other. The boolean travels as one byte, where 1 means
     * open and 0 means closed.
     */
    protected WeekBean(Parcel in) {
        day = in.readString();
        openning = in.readByte() != 0 ;
        weekNum = in.readInt();
    }

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "WeekBean{" +
                "day='" + day + '\'' +
                ", openning=" + openning +
                ", weekNum=" + weekNum +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeByte(openning ? (byte) 1 : (byte) 0);
        dest.writeInt(weekNum);
    }
}
