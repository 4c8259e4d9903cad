/*
 * Recommender entry from ShopDetailBean.referrer that is both a Gson target and a Parcelable, so
 * it can travel in an Intent or Bundle. writeToParcel and the Parcel constructor move the same ten
 * fields in the same order. CREATOR calls that constructor when Android rebuilds the object.
 */
package com.telnetor.android.ui.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RecoProductsEntity implements Parcelable {
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String logo;
    @Expose
    public String cityId;
    @Expose
    public String cityName;
    @Expose
    public String placeCount;
    @Expose
    public boolean isFollow;
    @Expose
    public int travels;
    @Expose
    public String titleLevel;
    @Expose
    public int honorLevel;

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. The Parcel constructor must read the same types in
     * exactly this order, so a new field must be added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.placeCount);
        // The flag is written as a single byte: true gives 1, and the reader turns any nonzero
        // byte back into true.
        dest.writeByte(this.isFollow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.travels);
        dest.writeString(this.titleLevel);
        dest.writeInt(this.honorLevel);
    }

    /**
     * Declaring the Parcel constructor removes the implicit default constructor, so this
     * no-argument form is restated for plain construction.
     */
    public RecoProductsEntity() {
    }

    public RecoProductsEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.cityId = in.readString();
        this.cityName = in.readString();
        this.placeCount = in.readString();
        this.isFollow = in.readByte() != 0;
        this.travels = in.readInt();
        this.titleLevel = in.readString();
        this.honorLevel = in.readInt();
    }

    public static final Parcelable.Creator<RecoProductsEntity> CREATOR = new Parcelable.Creator<RecoProductsEntity>() {
        public RecoProductsEntity createFromParcel(Parcel source) {
            return new RecoProductsEntity(source);
        }

        public RecoProductsEntity[] newArray(int size) {
            return new RecoProductsEntity[size];
        }
    };
}
