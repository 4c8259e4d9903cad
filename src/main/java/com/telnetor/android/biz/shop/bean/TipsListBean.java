/*
 * Wraps a shop's tips as one list entry of view type 4, and moves them across Parcels as a typed
 * list rebuilt with TipsEntity.CREATOR.
 */
package com.telnetor.android.biz.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class TipsListBean extends AddressBaseBean implements Parcelable {
    @Expose
    public ArrayList<TipsEntity> tips;

    @Override
    public int getViewType() {
        return 4;
    }

    public static final Creator<TipsListBean> CREATOR = new Creator<TipsListBean>() {
        @Override
        public TipsListBean createFromParcel(Parcel in) {
            return new TipsListBean(in);
        }

        @Override
        public TipsListBean[] newArray(int size) {
            return new TipsListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null tips list is written as length -1 and read back as null, so callers cannot assume
        // an empty list after unparceling.
        dest.writeTypedList(tips);
    }

    protected TipsListBean(Parcel in) {
        tips = in.createTypedArrayList(TipsEntity.CREATOR);
    }

    public TipsListBean() {
    }
}
