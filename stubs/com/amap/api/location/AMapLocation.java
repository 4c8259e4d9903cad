// Stand-in for the AMap SDK (maps, location, search; the served jars need the native map engine and
// AMap's servers): a blank map that keeps its camera and markers, a location client that reports no
// fix, and searches that report the service as unreachable.
package com.amap.api.location;

public class AMapLocation {

    /** AMap's code for a failed fix: no GPS, Wi-Fi or cell information could be had. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private final int errorCode;

    public AMapLocation(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public float getAccuracy() {
        return 0f;
    }

    public String getAddress() {
        return "";
    }

    public double getAltitude() {
        return 0d;
    }

    public String getCity() {
        return "";
    }

    public double getLatitude() {
        return 0d;
    }

    public double getLongitude() {
        return 0d;
    }
}
