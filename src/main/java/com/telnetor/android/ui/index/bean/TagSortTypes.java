/*
 * Sort option with name and value text, filled by Gson and Parcelable so it can be passed between
 * components.
 */
package com.telnetor.android.ui.index.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class TagSortTypes implements Parcelable{
    @Expose public String name;
    @Expose public String value;

    /**
     * Reads name then value, the order writeToParcel writes them; swapping either side would
     * exchange the two fields after a round trip.
     */
    public TagSortTypes(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public static final Creator<TagSortTypes> CREATOR = new Creator<TagSortTypes>() {
        @Override
        public TagSortTypes createFromParcel(Parcel in) {
            return new TagSortTypes(in);
        }

        @Override
        public TagSortTypes[] newArray(int size) {
            return new TagSortTypes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
