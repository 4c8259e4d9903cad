/*
 * Holds a result with an amount and a timestamp as longs, a link, a button bottom margin and a
 * distance as ints, a coupon image and availability flag, and the previous amount and purchase
 * flag. It is Parcelable. The Parcel constructor and readFromParcel both read the nine fields in
 * the order writeToParcel writes them.
 */
package com.telnetor.android.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HongbaoResult implements Parcelable {
    public long amount;
    public long timestamp;
    public String linkUrl;
    public int btnBottomMargin;
    public int distance;
    public String couponImage;
    public boolean couponAvailable;
    public String previousAmount;
    public boolean previousHasBuy;

    public HongbaoResult() {
    }

    /**
     * Refills an existing instance rather than creating a new one. It reads exactly the same
     * sequence as the Parcel constructor, and both must stay in step with writeToParcel and with
     * each other whenever a field is added or moved.
     */
    public void readFromParcel(Parcel source) {
        this.amount = source.readLong();
        this.timestamp = source.readLong();
        this.linkUrl = source.readString();
        this.btnBottomMargin = source.readInt();
        this.distance = source.readInt();
        this.couponImage = source.readString();
        this.couponAvailable = source.readByte() != 0;
        this.previousAmount = source.readString();
        this.previousHasBuy = source.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(amount);
        dest.writeLong(timestamp);
        dest.writeString(linkUrl);
        dest.writeInt(btnBottomMargin);
        dest.writeInt(distance);
        dest.writeString(couponImage);
        // Each boolean is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(couponAvailable ? (byte) 1 : (byte) 0);
        dest.writeString(previousAmount);
        dest.writeByte(previousHasBuy ? (byte) 1 : (byte) 0);
    }

    public HongbaoResult(Parcel in) {
        this.amount = in.readLong();
        this.timestamp = in.readLong();
        this.linkUrl = in.readString();
        this.btnBottomMargin = in.readInt();
        this.distance = in.readInt();
        this.couponImage = in.readString();
        this.couponAvailable = in.readByte() != 0;
        this.previousAmount = in.readString();
        this.previousHasBuy = in.readByte() != 0;
    }

    public static final Creator<HongbaoResult> CREATOR = new Creator<HongbaoResult>() {
        @Override
        public HongbaoResult createFromParcel(Parcel source) {
            return new HongbaoResult(source);
        }

        @Override
        public HongbaoResult[] newArray(int size) {
            return new HongbaoResult[size];
        }
    };
}
