/*
 * Wraps the hotel facility groups as one list entry of view type 5, and moves them across Parcels
 * as a typed list rebuilt with FacilityGroupsEntity.CREATOR.
 */
package com.telnetor.android.biz.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class FacilityGroupsBean extends AddressBaseBean implements Parcelable {
    @Expose
    public ArrayList<FacilityGroupsEntity> hotelFacilityGroups;

    @Override
    public int getViewType() {
        return 5;
    }

    public static final Creator<FacilityGroupsBean> CREATOR = new Creator<FacilityGroupsBean>() {
        @Override
        public FacilityGroupsBean createFromParcel(Parcel in) {
            return new FacilityGroupsBean(in);
        }

        @Override
        public FacilityGroupsBean[] newArray(int size) {
            return new FacilityGroupsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1, and createTypedArrayList then returns null, so a
        // missing list stays null rather than becoming empty.
        dest.writeTypedList(hotelFacilityGroups);
    }

    protected FacilityGroupsBean(Parcel in) {
        hotelFacilityGroups = in.createTypedArrayList(FacilityGroupsEntity.CREATOR);
    }

    public FacilityGroupsBean() {
    }
}
