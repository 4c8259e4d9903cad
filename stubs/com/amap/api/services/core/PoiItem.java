// Stand-in for the AMap SDK (maps, location, search; the served jars need the native map engine and
// AMap's servers): a blank map that keeps its camera and markers, a location client that reports no
// fix, and searches that report the service as unreachable.
// A place found by a search; it travels between screens as a Parcelable.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {

    private final String[] values;
    private final LatLonPoint latLonPoint;

    private PoiItem(String[] values, LatLonPoint latLonPoint) {
        this.values = values;
        this.latLonPoint = latLonPoint;
    }

    public String getPoiId() {
        return values[0];
    }

    public String getTitle() {
        return values[1];
    }

    public String getSnippet() {
        return values[2];
    }

    public String getTel() {
        return values[3];
    }

    public String getTypeCode() {
        return values[4];
    }

    public String getTypeDes() {
        return values[5];
    }

    public String getProvinceCode() {
        return values[6];
    }

    public String getProvinceName() {
        return values[7];
    }

    public String getCityCode() {
        return values[8];
    }

    public String getCityName() {
        return values[9];
    }

    public String getAdCode() {
        return values[10];
    }

    public String getAdName() {
        return values[11];
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(values);
        dest.writeParcelable(latLonPoint, flags);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            return new PoiItem(in.createStringArray(), in.readParcelable(LatLonPoint.class.getClassLoader()));
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
