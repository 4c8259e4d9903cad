/*
 * Carries the recommended dish names as one list entry of view type 3, and moves them across
 * Parcels as a string list.
 */
package com.telnetor.android.biz.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RecomDishesBean extends AddressBaseBean implements Parcelable {
    @Expose
    public ArrayList<String> recomDishes;

    @Override
    public int getViewType() {
        return 3;
    }

    public static final Creator<RecomDishesBean> CREATOR = new Creator<RecomDishesBean>() {
        @Override
        public RecomDishesBean createFromParcel(Parcel in) {
            return new RecomDishesBean(in);
        }

        @Override
        public RecomDishesBean[] newArray(int size) {
            return new RecomDishesBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList keeps the order of the names. A null list is read back as null by
        // createStringArrayList, not as an empty list.
        dest.writeStringList(recomDishes);
    }

    protected RecomDishesBean(Parcel in) {
        recomDishes = in.createStringArrayList();
    }

    public RecomDishesBean() {
    }
}
