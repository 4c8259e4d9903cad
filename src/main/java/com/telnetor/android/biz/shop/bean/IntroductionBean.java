/*
 * Carries a shop introduction text and its title as one list entry of view type 2, and moves both
 * strings across Parcels.
 */
package com.telnetor.android.biz.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class IntroductionBean extends AddressBaseBean implements Parcelable {
    @Expose
    public String introduction;
    @Expose
    public String title;

    @Override
    public int getViewType() {
        return 2;
    }

    public static final Creator<IntroductionBean> CREATOR = new Creator<IntroductionBean>() {
        @Override
        public IntroductionBean createFromParcel(Parcel in) {
            return new IntroductionBean(in);
        }

        @Override
        public IntroductionBean[] newArray(int size) {
            return new IntroductionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * introduction is written before title, and the Parcel constructor reads them in that order.
     * Swapping either side would put the title text into introduction.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(introduction);
        dest.writeString(title);
    }

    protected IntroductionBean(Parcel in) {
        introduction = in.readString();
        title = in.readString();
    }

    public IntroductionBean() {
    }
}
