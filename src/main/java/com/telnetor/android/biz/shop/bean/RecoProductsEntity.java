/*
 * Holds one entry of ShopDetailBean's referrer list, with identity, city, counters, follow state
 * and card status, and moves it across Parcels. ShopDetailBean rebuilds that list through this
 * CREATOR, so writeToParcel and the Parcel constructor here must keep the same fourteen fields in
 * the same order, or every later read shifts.
 */
package com.telnetor.android.biz.shop.bean;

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
    public int likeCount;
    @Expose
    public String cityName;
    /**
     * travelCount and placeCount are strings, while likeCount, travels and followerCount are ints.
     * Each field is written with writeString or writeInt to match its type, and read back the same
     * way.
     */
    @Expose
    public String travelCount;
    @Expose
    public String placeCount;
    @Expose
    public boolean isFollow;
    @Expose
    public int travels;
    @Expose
    public String titleLevel;
    @Expose
    public String addition;
    @Expose
    public int followerCount;
    @Expose
    public int cardHoldStatus;

    public static final Creator<RecoProductsEntity> CREATOR = new Creator<RecoProductsEntity>() {
        @Override
        public RecoProductsEntity createFromParcel(Parcel in) {
            return new RecoProductsEntity(in);
        }

        @Override
        public RecoProductsEntity[] newArray(int size) {
            return new RecoProductsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(cityId);
        dest.writeInt(likeCount);
        dest.writeString(cityName);
        dest.writeString(travelCount);
        dest.writeString(placeCount);
        // isFollow goes out as byte 1 or 0 and is read back as true for any nonzero byte.
        dest.writeByte(isFollow ? (byte) 1 : (byte) 0);
        dest.writeInt(travels);
        dest.writeString(titleLevel);
        dest.writeString(addition);
        dest.writeInt(followerCount);
        dest.writeInt(cardHoldStatus);
    }

    protected RecoProductsEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        cityId = in.readString();
        likeCount = in.readInt();
        cityName = in.readString();
        travelCount = in.readString();
        placeCount = in.readString();
        isFollow = in.readByte() != 0;
        travels = in.readInt();
        titleLevel = in.readString();
        addition = in.readString();
        followerCount = in.readInt();
        cardHoldStatus = in.readInt();
    }

    public RecoProductsEntity() {
    }
}
