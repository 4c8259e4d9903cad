/*
 * Carries the recommendation reasons as one list entry of view type 1, and moves them across
 * Parcels. It also keeps a listHeight value that exists only in memory.
 */
package com.telnetor.android.biz.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RecomReasonBean extends AddressBaseBean implements Parcelable {
    public int listHeight = 0;

    @Expose
    public ArrayList<String> recomReason;

    @Override
    public int getViewType() {
        return 1;
    }

    /**
     * Prints only recomReason and leaves listHeight out.
     */
    @Override
    public String toString() {
        return "RecomReasonBean{" +
                "recomReason=" + recomReason +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(recomReason);
    }

    public static final Creator<RecomReasonBean> CREATOR = new Creator<RecomReasonBean>() {
        @Override
        public RecomReasonBean createFromParcel(Parcel in) {
            return new RecomReasonBean(in);
        }

        @Override
        public RecomReasonBean[] newArray(int size) {
            return new RecomReasonBean[size];
        }
    };

    protected RecomReasonBean(Parcel in) {
        recomReason = in.createStringArrayList();
    }

    public RecomReasonBean() {
    }
}
