/*
 * Holds a child's birth date and sex as two strings, filled from JSON through @Expose and passed
 * between Android components as a Parcel. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order, bornDate then sex.
 */
package com.telnetor.android.biz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ChildBean implements Parcelable {
    @Expose
    public String bornDate;
    @Expose
    public String sex;

    public ChildBean() {
    }

    /**
     * Reads in the order writeToParcel writes; a null string written there comes back null here.
     */
    private ChildBean(Parcel in) {
        bornDate = in.readString();
        sex = in.readString();
    }

    public static final Creator<ChildBean> CREATOR = new Creator<ChildBean>() {
        @Override
        public ChildBean createFromParcel(Parcel in) {
            return new ChildBean(in);
        }

        @Override
        public ChildBean[] newArray(int size) {
            return new ChildBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ChildBean{" +
                "bornDate='" + bornDate + '\'' +
                ", sex='" + sex + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bornDate);
        dest.writeString(sex);
    }
}
