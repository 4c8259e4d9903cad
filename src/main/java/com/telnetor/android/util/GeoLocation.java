/*
 * Immutable result of one location request: the constructor sets every field once and the getters
 * only read them.
 */
package com.telnetor.android.util;

/** One location fix: coordinates, accuracy radius in metres, and 0 or the failure's error code. */
public class GeoLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int errorCode;

    /**
     * Values are stored exactly as given, without range checks, so the caller decides what
     * coordinates a failed fix carries.
     */
    public GeoLocation(double latitude, double longitude, float radius, int errorCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.errorCode = errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
