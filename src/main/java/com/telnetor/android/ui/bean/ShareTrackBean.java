/*
 * Names a tracking event with its option map, and carries both across a parcel: the name as a
 * string and the map through Java serialization.
 */
package com.telnetor.android.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

public class ShareTrackBean implements Parcelable {

    @Expose
    public String name;

    @Expose
    public HashMap<String, Object> option;

    public ShareTrackBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // writeSerializable serializes every value in option, so each value must be Serializable.
        // The constructor casts the result back to HashMap without a check.
        dest.writeSerializable(option);
    }

    public ShareTrackBean(Parcel in) {
        name = in.readString();
        option = (HashMap<String, Object>) in.readSerializable();
    }

    public static final Creator<ShareTrackBean> CREATOR = new Creator<ShareTrackBean>() {
        @Override
        public ShareTrackBean createFromParcel(Parcel in) {
            return new ShareTrackBean(in);
        }

        @Override
        public ShareTrackBean[] newArray(int size) {
            return new ShareTrackBean[size];
        }
    };
}
