/*
 * Describes a shop with its title, coordinates, address, distance, type, city, image and opening
 * schedule, read from JSON through @Expose and carried between components as a Parcel. The
 * protected Parcel constructor must read the fourteen fields in exactly the order writeToParcel
 * writes them: doubles for lat and lng, an int for fullDay and a list for weeks. Swapping two
 * writes without swapping the reads would shift every later read onto the wrong bytes.
 */
package com.telnetor.android.biz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ShopEntity implements Parcelable {
    @Expose
    public String id;
    @Expose
    public String title;
    @Expose
    public double lat;
    @Expose
    public double lng;
    @Expose
    public String address;
    @Expose
    public String distance;
    @Expose
    public String type;
    @Expose
    public String cityId;
    @Expose
    public String cityName;
    @Expose
    public String imageUrl;
    @Expose
    public List<Integer> weeks;
    @Expose
    public int fullDay;//1全天营业 0否
    @Expose
    public String startTime;
    @Expose
    public String endTime;

    public ShopEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Protected rather than private, so a subclass can call it to read these fields before reading
     * its own.
     */
    protected ShopEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        address = in.readString();
        distance = in.readString();
        type = in.readString();
        cityId = in.readString();
        cityName = in.readString();
        imageUrl = in.readString();
        // readList fills an existing list instead of returning one, so a fresh list is assigned
        // first; weeks is therefore a non-null list after unparceling.
        weeks = new ArrayList<Integer>();
        in.readList(weeks, List.class.getClassLoader());
        fullDay = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(address);
        dest.writeString(distance);
        dest.writeString(type);
        dest.writeString(cityId);
        dest.writeString(cityName);
        dest.writeString(imageUrl);
        dest.writeList(weeks);
        dest.writeInt(fullDay);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    /**
     * Android looks up CREATOR by reflection when it unparcels a ShopEntity, which is why the
     * field counts as unused to the compiler.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ShopEntity> CREATOR = new Parcelable.Creator<ShopEntity>() {
        @Override
        public ShopEntity createFromParcel(Parcel in) {
            return new ShopEntity(in);
        }

        @Override
        public ShopEntity[] newArray(int size) {
            return new ShopEntity[size];
        }
    };

    @Override
    public String toString() {
        return "ShopEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", address='" + address + '\'' +
                ", distance='" + distance + '\'' +
                ", type='" + type + '\'' +
                ", cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", weeks=" + weeks +
                ", fullDay=" + fullDay +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
