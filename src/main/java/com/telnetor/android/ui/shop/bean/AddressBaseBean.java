/*
 * Empty Parcelable base for shop-detail beans that writes nothing to a Parcel and reads nothing
 * back from it.
 */
package com.telnetor.android.ui.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地点详情基bean
 */
public class AddressBaseBean implements Parcelable {
    public AddressBaseBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A subclass with fields, such as FacilityGroupsEntity or RecommendItemEntity, keeps them
     * across a Parcel only by overriding this method and reading them in its own Parcel
     * constructor. CREATOR always builds a plain AddressBaseBean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public AddressBaseBean(Parcel in) {
    }

    public static final Creator<AddressBaseBean> CREATOR = new Creator<AddressBaseBean>() {
        public AddressBaseBean createFromParcel(Parcel source) {
            return new AddressBaseBean(source);
        }

        public AddressBaseBean[] newArray(int size) {
            return new AddressBaseBean[size];
        }
    };
}
