/*
 * A discount entry with type, link and title that Gson fills from JSON and that Android can pass
 * in a Parcel. Only the three string fields go into the parcel.
 */
package com.telnetor.android.ui.sale.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class SaleDiscountBean implements Parcelable {

    @Expose
    public String discount;
    @Expose
    public String type;
    /**
     * Typed as Object, so Gson accepts any JSON type here.
     */
    @Expose
    public Object url;
    @Expose
    public String title;

    /**
     * Reads discount, type and title in the order writeToParcel writes them. The url field is not
     * in the parcel, so it is null on a rebuilt instance.
     */
    public SaleDiscountBean(Parcel in) {
        this.discount = in.readString();
        this.type = in.readString();
        this.title = in.readString();
    }

    public static final Creator<SaleDiscountBean> CREATOR = new Creator<SaleDiscountBean>() {
        @Override
        public SaleDiscountBean createFromParcel(Parcel in) {
            return new SaleDiscountBean(in);
        }

        @Override
        public SaleDiscountBean[] newArray(int size) {
            return new SaleDiscountBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discount);
        dest.writeString(type);
        dest.writeString(title);
    }
}
