/*
 * Search history group with a type, a title and a list of DescBean entries; Gson fills it through
 * @Expose and it is passed between components as a Parcelable.
 */
package com.telnetor.android.biz.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class HistoryBean implements Parcelable {
    @Expose
    public String type;
    @Expose
    public String title;
    @Expose
    public ArrayList<DescBean> result;

    public static final Parcelable.Creator<HistoryBean> CREATOR = new Parcelable.Creator<HistoryBean>() {
        public HistoryBean createFromParcel(Parcel in) {
            return new HistoryBean(in);
        }

        public HistoryBean[] newArray(int size) {
            return new HistoryBean[size];
        }
    };

    /**
     * Reads type, title and result in the same order writeToParcel writes them. The list uses this
     * class's loader to rebuild its DescBean elements through their CREATOR.
     */
    public HistoryBean(Parcel in) {
        type = in.readString();
        title = in.readString();
        result = in.readArrayList(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "HistoryBean{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", result=" + result +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeList(result);
    }
}
