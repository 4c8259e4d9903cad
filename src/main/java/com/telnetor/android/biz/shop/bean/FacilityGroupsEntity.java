/*
 * Holds one titled group of facility names and moves it across Parcels. FacilityGroupsBean and
 * ShopDetailBean both rebuild lists of it through CREATOR.
 */
package com.telnetor.android.biz.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * ClassName: FacilityGroupsEntity
 * Description: 酒店设施组
 */
public class FacilityGroupsEntity implements Parcelable {

    @Expose
    public String title;
    /**
     * Plain facility names for this group, written with writeStringList and rebuilt with
     * createStringArrayList, which returns null for a list written as null.
     */
    @Expose
    public ArrayList<String> facilities;

    public static final Creator<FacilityGroupsEntity> CREATOR = new Creator<FacilityGroupsEntity>() {
        @Override
        public FacilityGroupsEntity createFromParcel(Parcel in) {
            return new FacilityGroupsEntity(in);
        }

        @Override
        public FacilityGroupsEntity[] newArray(int size) {
            return new FacilityGroupsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The title is written first and the list second, and the Parcel constructor reads them in
        // the same order.
        dest.writeString(title);
        dest.writeStringList(facilities);
    }

    protected FacilityGroupsEntity(Parcel in) {
        title = in.readString();
        facilities = in.createStringArrayList();
    }

    public FacilityGroupsEntity() {
    }
}
