/*
 * Shows one place on an AMap map. initView reads lat and lng from the intent, centres the camera
 * there at zoom 16, and adds a marker whose info window opens straight away. The map view's own
 * lifecycle methods are called from the matching activity callbacks, which the map needs in order
 * to create, draw, pause and free its resources.
 */
package com.telnetor.android.ui.shop;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.util.ViewUtils;

/**
 * The map of one place (telnetor://viewMap, opened from a shop's or a travel place's address): the
 * map centred on the extras lat / lng, with a marker titled by title and content.
 */
public class ViewMapActivity extends BaseActivity {

    public MapView mapView;
    Marker marker;

    @Override
    public int getLayout() {
        return R.layout.activity_view_map;
    }

    @Override
    public void initView() {
        setPageTitle("地图");
        mapView = (MapView) ViewUtils.findViewInActivity(this, R.id.layout_map_view);
        AMap aMap = mapView.getMap();
        // Missing extras default to 0, which puts the camera and marker at latitude 0, longitude
        // 0.
        LatLng latLng = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        marker = aMap.addMarker(new MarkerOptions().position(latLng)
                .title(getStringParameter("title")).snippet(getStringParameter("content")));
        // The info window is opened in code, so the title and content show without a tap on the
        // marker.
        marker.showInfoWindow();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // mapView is assigned only in initView, so this call needs initView to have run during
        // super.onCreate.
        mapView.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
