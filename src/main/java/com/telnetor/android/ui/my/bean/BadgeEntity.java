/*
 * Badge record with three strings that Gson fills from JSON and that can travel between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must keep the same field
 * order. CREATOR is the static factory that the Parcelable contract uses to rebuild instances.
 */
package com.telnetor.android.ui.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;



public class BadgeEntity implements Parcelable {
    /**
     * Reads badgeUrl, progress and badgeIcon in the order written by writeToParcel.
     */
    public BadgeEntity(Parcel in) {
        badgeUrl = in.readString();
        progress = in.readString();
        badgeIcon = in.readString();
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

    /**
     * Returns 0 because none of the three written strings is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(badgeUrl);
        dest.writeString(progress);
        dest.writeString(badgeIcon);
    }
}
