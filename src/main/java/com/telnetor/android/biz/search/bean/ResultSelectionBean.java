/*
 * Gson-mapped selection group holding a type, a title and a list of SelectionBean entries. It is
 * declared Parcelable, with a CREATOR that builds instances through the Parcel constructor.
 */
package com.telnetor.android.biz.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ResultSelectionBean implements Parcelable {
    @Expose
    public String type;         //类型
    @Expose
    public String title;        //标题
    @Expose
    public ArrayList<SelectionBean> result; // 当前返回列表

    /**
     * The platform looks up CREATOR by reflection to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ResultSelectionBean> CREATOR = new Parcelable.Creator<ResultSelectionBean>() {
        public ResultSelectionBean createFromParcel(Parcel in) {
            return new ResultSelectionBean(in);
        }

        public ResultSelectionBean[] newArray(int size) {
            return new ResultSelectionBean[size];
        }
    };

    public ResultSelectionBean(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints the list through each SelectionBean's own toString; a null list prints as null.
     */
    @Override
    public String toString() {
        return "ResultSelectionBean{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", result=" + result +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
