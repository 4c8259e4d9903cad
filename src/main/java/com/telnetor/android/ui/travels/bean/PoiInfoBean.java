/*
 * Holds a shop's full name, id, address and follow state, with a nested lat/lng pair; none of
 * these fields is marked @Expose.
 */
package com.telnetor.android.ui.travels.bean;

public class PoiInfoBean {

    public String shopFullName;
    public String shopId;
    public String address;
    public LocationDTO location;
    public boolean followed;

    public static class LocationDTO {
        public double lat;
        public double lng;
    }
}
