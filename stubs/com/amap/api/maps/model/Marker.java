// Stand-in for the AMap SDK (maps, location, search; the served jars need the native map engine and
// AMap's servers): a blank map that keeps its camera and markers, a location client that reports no
// fix, and searches that report the service as unreachable.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {

    private final MarkerOptions options;
    private final AMap map;
    private Object object;

    public Marker(MarkerOptions options, AMap map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setPositionByPixels(int x, int y) {
        map.setMarkerPixels(this, x, y);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void destroy() {
        map.removeMarker(this);
    }
}
