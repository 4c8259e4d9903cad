/*
 * Carries a start time and an end time as strings. Gson fills them through the @Expose fields, and
 * the object can be passed between components as a Parcelable. The Parcel constructor reads
 * startTime and then endTime, the same order writeToParcel writes them. Changing one without the
 * other would swap or misread the two values.
 */
package com.telnetor.android.biz.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AddTimeBean implements Parcelable {
    @Expose
    public String startTime;
    @Expose
    public String endTime;

    @Override
    public String toString() {
        return "OpenningTimeBean{" +
                "startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }

    public AddTimeBean() {
    }

    protected AddTimeBean(Parcel in) {
        this.startTime = in.readString();
        this.endTime = in.readString();
    }

    public static final Creator<AddTimeBean> CREATOR = new Creator<AddTimeBean>() {
        @Override
        public AddTimeBean createFromParcel(Parcel source) {
            return new AddTimeBean(source);
        }

        @Override
        public AddTimeBean[] newArray(int size) {
            return new AddTimeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
    }


}
