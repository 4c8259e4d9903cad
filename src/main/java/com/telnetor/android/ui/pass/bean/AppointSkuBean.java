/*
 * Describes one SKU in an appointment, with prices as strings and join limits, and is parcelled so
 * it can be carried in AppointEventsBean's skus list. The field order in writeToParcel and in the
 * Parcel constructor must match exactly.
 */
package com.telnetor.android.ui.pass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AppointSkuBean implements Parcelable {

    @Expose
    public String skuId;
    @Expose
    public String title;
    @Expose
    public String summary;
    @Expose
    public String price;
    @Expose
    public String marketPrice;
    @Expose
    public int maxJoin;
    @Expose
    public int minCount;
    @Expose
    public boolean required;

    public int count = 0;

    public AppointSkuBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.skuId);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.price);
        dest.writeString(this.marketPrice);
        dest.writeInt(this.maxJoin);
        dest.writeInt(this.minCount);
        // required is stored as byte 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        dest.writeInt(this.count);
    }

    public AppointSkuBean(Parcel in) {
        this.skuId = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.price = in.readString();
        this.marketPrice = in.readString();
        this.maxJoin = in.readInt();
        this.minCount = in.readInt();
        this.required = in.readByte() != 0;
        this.count = in.readInt();
    }

    /**
     * AppointEventsBean reads its skus list through this CREATOR.
     */
    public static final Creator<AppointSkuBean> CREATOR = new Creator<AppointSkuBean>() {
        @Override
        public AppointSkuBean createFromParcel(Parcel source) {
            return new AppointSkuBean(source);
        }

        @Override
        public AppointSkuBean[] newArray(int size) {
            return new AppointSkuBean[size];
        }
    };
}
