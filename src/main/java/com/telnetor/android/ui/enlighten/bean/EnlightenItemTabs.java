/*
 * Carries one tab's module type, tag name, age filter list and sort filter list as a Parcelable,
 * so a tab can be put in a Bundle and restored.
 */
package com.telnetor.android.ui.enlighten.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EnlightenItemTabs implements Parcelable {

    public String moduleType;
    public String tagName;
    public ArrayList<EnlightenFilters> ageFilters;
    public ArrayList<EnlightenFilters> sortFilters;

    /**
     * Reads fields in the same order writeToParcel writes them; moving any one of them would shift
     * every value that follows.
     */
    public EnlightenItemTabs(Parcel in) {
        moduleType = in.readString();
        tagName = in.readString();
        // createTypedArrayList reads back a list written by writeTypedList, and yields null when
        // null was written.
        ageFilters = in.createTypedArrayList(EnlightenFilters.CREATOR);
        sortFilters = in.createTypedArrayList(EnlightenFilters.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleType);
        dest.writeString(tagName);
        dest.writeTypedList(ageFilters);
        dest.writeTypedList(sortFilters);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<EnlightenItemTabs> CREATOR = new Creator<EnlightenItemTabs>() {
        @Override
        public EnlightenItemTabs createFromParcel(Parcel in) {
            return new EnlightenItemTabs(in);
        }

        @Override
        public EnlightenItemTabs[] newArray(int size) {
            return new EnlightenItemTabs[size];
        }
    };
}
