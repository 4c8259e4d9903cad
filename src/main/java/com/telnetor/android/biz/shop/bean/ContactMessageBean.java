/*
 * Holds a shop's address, telephone and opening time as one list entry of view type 0, and moves
 * it across Parcels. The three strings are written and read in the same order: address, tel,
 * openingTime.
 */
package com.telnetor.android.biz.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ContactMessageBean extends AddressBaseBean implements Parcelable {

    @Expose
    public String address;
    @Expose
    public String tel;
    @Expose
    public String openingTime;

    /**
     * Returns 0, the same code the base class returns, so this bean and a plain AddressBaseBean
     * share one row type.
     */
    @Override
    public int getViewType() {
        return 0;
    }

    public static final Creator<ContactMessageBean> CREATOR = new Creator<ContactMessageBean>() {
        @Override
        public ContactMessageBean createFromParcel(Parcel in) {
            return new ContactMessageBean(in);
        }

        @Override
        public ContactMessageBean[] newArray(int size) {
            return new ContactMessageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(tel);
        dest.writeString(openingTime);
    }

    protected ContactMessageBean(Parcel in) {
        address = in.readString();
        tel = in.readString();
        openingTime = in.readString();
    }

    public ContactMessageBean() {
    }
}
