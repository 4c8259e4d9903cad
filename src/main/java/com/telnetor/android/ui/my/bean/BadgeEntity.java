package com.telnetor.android.ui.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;



public class BadgeEntity implements Parcelable {
    /**
     * Reads only badgeUrl, matching writeToParcel. progress and badgeIcon come back null after a
     * Parcel round trip.
     */
    public BadgeEntity(Parcel in) {
        badgeUrl = in.readString();
    }

    @Expose
    public String badgeUrl;
    @Expose
    public String progress;
    @Expose
    public String badgeIcon;

    public static final Creator<BadgeEntity> CREATOR = new Creator<BadgeEntity>() {
        @Override
        public BadgeEntity createFromParcel(Parcel in) {
            return new BadgeEntity(in);
        }

        @Override
        public BadgeEntity[] newArray(int size) {
            return new BadgeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(badgeUrl);
    }
}
