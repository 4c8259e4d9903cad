/*
 * Holds a filter's value and display name and makes them Parcelable, so they can be carried in the
 * filter lists of EnlightenItemTabs.
 */
package com.telnetor.android.ui.enlighten.bean;

import android.os.Parcel;
import android.os.Parcelable;

public  class EnlightenFilters implements Parcelable {
    public String filterValue;
    public String filterName;

    /**
     * Reads filterValue and then filterName, the exact order writeToParcel writes them; swapping
     * either side would exchange the two strings.
     */
    public EnlightenFilters(Parcel in) {
        filterValue = in.readString();
        filterName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filterValue);
        dest.writeString(filterName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild instances, including inside EnlightenItemTabs'
     * createTypedArrayList calls.
     */
    public static final Creator<EnlightenFilters> CREATOR = new Creator<EnlightenFilters>() {
        @Override
        public EnlightenFilters createFromParcel(Parcel in) {
            return new EnlightenFilters(in);
        }

        @Override
        public EnlightenFilters[] newArray(int size) {
            return new EnlightenFilters[size];
        }
    };
}
