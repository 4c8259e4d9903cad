/*
 * A shop tip moves through a Parcel as two strings, title then desc, written and read in that
 * order, so it can be passed inside an Intent or Bundle.
 */
package com.telnetor.android.biz.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One tip about a shop: a title and its text. */
public class TipsEntity implements Parcelable {

    public String title;

    public String desc;

    public TipsEntity() {
    }

    /**
     * Reads title before desc, the same order writeToParcel writes them, and either may come back
     * null.
     */
    protected TipsEntity(Parcel in) {
        title = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TipsEntity> CREATOR = new Creator<TipsEntity>() {
        @Override
        public TipsEntity createFromParcel(Parcel in) {
            return new TipsEntity(in);
        }

        @Override
        public TipsEntity[] newArray(int size) {
            return new TipsEntity[size];
        }
    };
}
