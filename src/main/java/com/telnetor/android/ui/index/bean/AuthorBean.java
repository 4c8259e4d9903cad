/*
 * Models a content author that can sit in a multi-type list and be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must stay in step field by
 * field, and CREATOR hands the constructor to the framework. Only the fields from id through
 * influencer cross the parcel; solicits, memberIcon, familyInfo, ugcTrack and travels are null in
 * a copy rebuilt from a Parcel.
 */
package com.telnetor.android.ui.index.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.my.bean.BadgeEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class AuthorBean implements BaseMultiItem, Parcelable {
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String authorName;
    @Expose
    public String logo;
    @Expose
    public String cityId;
    @Expose
    public String cityName;
    @Expose
    public int placeCount;
    @Expose
    public boolean isFollow;
    @Expose
    public int titleLevel;
    @Expose
    public int honorLevel;
    @Expose
    public ArrayList<BadgeEntity> badgeEntities;
    @Expose
    public String type;
    @Expose
    public String homeUrl;
    @Expose
    public boolean influencer;
    @Expose
    public List<SolicitImageBean> solicits;
    @Expose
    public String memberIcon;
    @Expose
    public String familyInfo;
    @Expose
    public String ugcTrack;
    @Expose
    public ArrayList<TravelBean> travels;

    @Override
    public int getItemType() {
        // Fixed at 2 for every author, whatever its data, so all authors share one list view type.
        return 2;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.authorName);
        dest.writeString(this.logo);
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
        dest.writeInt(this.placeCount);
        // Booleans travel as one byte, 1 or 0, and are read back with != 0.
        dest.writeByte(this.isFollow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.titleLevel);
        dest.writeInt(this.honorLevel);
        // A null list is written as a -1 count, which createTypedArrayList turns back into null
        // rather than an empty list.
        dest.writeTypedList(this.badgeEntities);
        dest.writeString(this.type);
        dest.writeString(this.homeUrl);
        dest.writeByte(this.influencer ? (byte) 1 : (byte) 0);
    }

    public AuthorBean() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them.
     */
    public AuthorBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.authorName = in.readString();
        this.logo = in.readString();
        this.cityId = in.readString();
        this.cityName = in.readString();
        this.placeCount = in.readInt();
        this.isFollow = in.readByte() != 0;
        this.titleLevel = in.readInt();
        this.honorLevel = in.readInt();
        this.badgeEntities = in.createTypedArrayList(BadgeEntity.CREATOR);
        this.type = in.readString();
        this.homeUrl = in.readString();
        this.influencer = in.readByte() != 0;
    }

    @Override
    public String toString() {
        // Covers only the fields up to titleLevel, for logging.
        return "AuthorBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", authorName='" + authorName + '\'' +
                ", logo='" + logo + '\'' +
                ", cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", placeCount=" + placeCount +
                ", isFollow=" + isFollow +
                ", titleLevel=" + titleLevel +
                '}';
    }

    /**
     * Lets the framework rebuild AuthorBean and arrays of it from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AuthorBean> CREATOR = new Parcelable.Creator<AuthorBean>() {
        @Override
        public AuthorBean createFromParcel(Parcel source) {
            return new AuthorBean(source);
        }

        @Override
        public AuthorBean[] newArray(int size) {
            return new AuthorBean[size];
        }
    };

    public static class SolicitImageBean {

        @Expose
        public String url;
        @Expose
        public String image;
    }
}
