/*
 * Lets the user pick a location on an AMap map by turning the point under a centre pin into a POI.
 * The POI is either returned to the caller or passed on to an add-shop page. The map starts at a
 * POI passed in the intent, at a cached location, or at the result of a keyword search for the
 * shop or city name. Each time the camera settles, the centre is reverse geocoded, and the
 * resulting address is searched again as a POI whose first hit becomes the selection. Both AMap
 * service calls first fetch an API key from the server through HomeService. Results therefore
 * arrive through chained asynchronous callbacks that share the selectedPoi, latLng, cityName and
 * cityId fields.
 */
package com.telnetor.android.ui.poi;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.bean.ShopEntity;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.LocationHelper;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the listener interfaces so the activity itself receives map-loaded and
 * reverse-geocode callbacks.
 */
public class AddPoiMapActivity extends
    BaseActivity implements AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter
{
    public AMap aMap;

    public MapView mapView;

    public ImageView markerImage;

    public TextView addressText;

    public TextView confirmButton;

    public ObjectAnimator markerAnimator;

    /**
     * Pin added in addCenterMarker and destroyed in onDestroy.
     */
    public Marker centerMarker;

    public String shopName;

    @APIService
    HomeService homeService;

    /**
     * Never changed here; it is sent back with the result in clickView.
     */
    public String cityType = "inland";

    /**
     * The current pick. It may arrive in the intent, is replaced by the first hit of each POI
     * search, and is cleared when a key request fails. Confirming is refused while it is null.
     */
    public PoiItem selectedPoi = null;

    public GeocodeSearch geocodeSearch;

    public PoiSearch poiSearch;

    public PoiSearch.Query poiQuery;

    /**
     * 1 means the pick is returned to the caller with setResult; any other value opens the
     * add-shop page.
     */
    public int sourceType = 0;

    public String cityName;
    public String cityId = "";

    /**
     * Static, so the zoom the user last settled on carries over to later instances; it is updated
     * in onCameraChangeFinish and read by moveMapTo.
     */
    public static float zoomLevel = 18f;

    public List poiList = new ArrayList();

    public boolean locateOnStart = true;

    public double latitude;

    public double longitude;

    public boolean searching = false;

    /**
     * Map centre or chosen point. Null means the map has not been positioned yet, and only then
     * may a POI search result or a cached location move the camera.
     */
    public LatLng latLng;

    public PoiSearch.OnPoiSearchListener poiSearchListener;

    /**
     * Set after the map is moved to a preselected POI, so the camera change this causes does not
     * reverse geocode and replace that POI.
     */
    public boolean skipNextCameraMove = false;

    @Override
    public void initView() {
        // All inputs come from the launching intent; latlng and poiItem are null when the intent
        // lacks them.
        shopName = getStringParameter("shopName");
        sourceType = getIntParameter("sourceType", 0);
        cityId = getStringParameter("cityId");
        cityName = getStringParameter("cityName");
        latLng = getIntent().getParcelableExtra("latlng");
        selectedPoi = getIntent().getParcelableExtra("poiItem");
        mapView = (MapView) ViewUtils.findView(this, R.id.map_view);
        addressText = (TextView) findViewById(R.id.address_text);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this::clickView);
        markerImage = (ImageView) findViewById(R.id.marker_image);
        // Only the first call gets the map and configures its UI and listeners.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMapUi();
        }
    }

    public String getCityName() {
        return cityName;
    }

    public void requestAmapKey(String keyword, String city)
    {
        requestAmapKeyForSearch(keyword, city);
    }


    /**
     * Needs a key from requestAmapKeyForSearch. Asks for the five nearest matches (page 0,
     * distance-sorted), limited to the given city; the result goes to poiSearchListener, which
     * uses only the first.
     */
    public final void searchPois(String key, String keyword, String city) {
        ServiceSettings.getInstance().setApiKey(key);
        searching = true;
        poiQuery = new PoiSearch.Query(keyword, "", city);
        poiQuery.setPageSize(5);
        poiQuery.setPageNum(0);
        poiQuery.setDistanceSort(true);
        poiQuery.setCityLimit(true);
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(poiSearchListener);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Entry point for reverse geocoding; the key request ends in reverseGeocode, which reports
     * back through onRegeocodeSearched.
     */
    public final void requestReverseGeocodeAt(double lat, double lng) {
        requestAmapKeyForGeocode(lat, lng);
    }

    public final void reverseGeocode(String key, double lat, double lng) {
        ServiceSettings.getInstance().setApiKey(key);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        LatLonPoint point = new LatLonPoint(lat, lng);
        // Looks up the address within a 1000 m radius; "autonavi" declares the point to be in
        // AMap's own coordinate system, the one the camera reports.
        RegeocodeQuery query = new RegeocodeQuery(point, 1000f, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    public final void moveMapTo(AMap map, LatLng ll) {
        // Uses the shared zoomLevel, so repositioning keeps the user's last zoom (18 by default).
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ll, zoomLevel);
        map.moveCamera(update);
    }

    public void addCenterMarker(AMap map) {
        MarkerOptions options = new MarkerOptions();
        // Scales the pin to 27 by 33 dp; the bottom-centre anchor puts its tip on the point.
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.mylocation);
        Bitmap scaled = Bitmap.createScaledBitmap(src, ViewUtils.dpToPx(this, 27f), ViewUtils.dpToPx(mContext,33f),
            false);
        options.icon(BitmapDescriptorFactory.fromBitmap(scaled));
        options.anchor(0.5f, 1.0f);
        LatLng latLng = map.getCameraPosition().target;
        // Converts the camera centre to screen pixels and pins the marker there, so it stays at
        // the screen centre while the map pans under it.
        Point screenPosition = map.getProjection().toScreenLocation(latLng);
        centerMarker = map.addMarker(options);
        centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // Shows the info window built by the adapter that onMapLoaded installs just before this
        // call.
        centerMarker.showInfoWindow();
    }

    public final void setupMapUi() {
        UiSettings settings = aMap.getUiSettings();
        // Hides the zoom and my-location buttons and blocks tilt and rotation, keeping the map
        // flat and north-up.
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);

        settings.setScaleControlsEnabled(true);
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);

        aMap.setMyLocationEnabled(false);

        setupListeners();

        // Moves markerImage up 80 px and back in 800 ms at constant speed, once per start.
        markerAnimator = ObjectAnimator.ofFloat(markerImage, "translationY", 0f, -80f, 0f);
        markerAnimator.setRepeatCount(0);
        markerAnimator.setRepeatMode(ObjectAnimator.RESTART);
        markerAnimator.setInterpolator(new LinearInterpolator());
        markerAnimator.setDuration(800);
    }

    public final void setupListeners() {
        aMap.setOnMapLoadedListener(this::onMapLoaded);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLng target = cameraPosition.target;
                // Zoom and centre are recorded before the skip check, so even a skipped move keeps
                // zoomLevel and latLng current.
                zoomLevel = cameraPosition.zoom;
                latitude = target.latitude;
                longitude = target.longitude;
                latLng = cameraPosition.target;
                // Consumes the flag set in onMapLoaded; it covers exactly one camera change.
                if (skipNextCameraMove) {
                    skipNextCameraMove = false;
                    return;
                }
                // Every other settled move starts the chain: key, reverse geocode, key, POI
                // search.
                requestReverseGeocodeAt(latitude, longitude);
            }
        });

        poiSearchListener = new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // Stops without touching anything when mContext is null.
                if (getSearchContext() == null) {
                    return;
                }
                // 1000 is AMap's success code.
                if (rCode == 1000) {
                    // No hit: only when the map has no position yet does it fall back to the saved
                    // lat and lng preferences, and it then also starts locating.
                    if (result == null || result.getPois().isEmpty()) {
                        if (latLng == null) {
                            // Missing preferences default to "0", which parses as 0.0.
                            latLng = new LatLng(Double.parseDouble(PrefsUtils.getString(
                                getGeocodeContext(),
                                "lat",
                                "0",
                                null)),Double.parseDouble(PrefsUtils.getString(
                                getAmapContext(),
                                "lng",
                                "0",
                                null)));
                            // A 0.0 in either coordinate counts as no saved position and the
                            // camera stays put; for example, lat 30.2 with lng 0 is not used.
                            if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {
                                moveMapTo(aMap, latLng);
                            }
                            startLocation();
                        }
                    } else {
                        // Only the first, nearest hit becomes the pick.
                        selectedPoi = result.getPois().get(0);
                        latitude = selectedPoi.getLatLonPoint().getLatitude();
                        longitude = selectedPoi.getLatLonPoint().getLongitude();
                        // The camera moves only when nothing has positioned the map yet; otherwise
                        // the pin stays where the user left it and only the address text changes.
                        if (latLng == null) {
                            latLng = new LatLng(latitude, longitude);
                            moveMapTo(aMap, latLng);
                        }
                        // Snippet and title are joined with no separator.
                        addressText.setText(selectedPoi.getSnippet() + selectedPoi.getTitle());
                        if (!TextUtils.isEmpty(selectedPoi.getCityName())) {
                            // Drops a trailing 市, so 杭州市 becomes 杭州; a name without that suffix
                            // leaves the existing cityName in place rather than taking the POI's
                            // city.
                            cityName = selectedPoi.getCityName().endsWith("市")
                                ? selectedPoi.getCityName().substring(0,selectedPoi.getCityName().length() - 1)
                                : getCityName();
                        }
                        // cityId takes the POI's city code even when cityName was left alone.
                        cityId = selectedPoi.getCityCode();
                    }
                } else if (latLng == null) {
                    latLng = new LatLng(Double.parseDouble(PrefsUtils.getString(
                        getLatContext(),
                        "lat",
                        "0",
                        null)), Double.parseDouble(PrefsUtils.getString(
                        getLngContext(),
                        "lng",
                        "0",
                        null)));
                    if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {
                        moveMapTo(aMap, latLng);
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        };
    }

    /**
     * All five context getters return mContext.
     */
    public BaseActivity getSearchContext() {
        return mContext;
    }

    public BaseActivity getGeocodeContext() {
        return mContext;
    }

    public BaseActivity getAmapContext() {
        return mContext;
    }

    public BaseActivity getLatContext() {
        return mContext;
    }

    public BaseActivity getLngContext() {
        return mContext;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_add_poi_map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is in place while the base class sets up.
        locationEnabled = false;//不需要定位
        super.onCreate(savedInstanceState);
        // mapView is only assigned in initView, so this relies on super.onCreate having run it;
        // MapView needs onCreate and the later lifecycle calls forwarded to it to show and release
        // the map.
        mapView.onCreate(savedInstanceState);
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The marker is destroyed first, then the view that owns the map.
        if (centerMarker != null) {
            centerMarker.destroy();
        }
        mapView.onDestroy();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // A null result with a success code does nothing.
        if (rCode == 1000) {
            if (regeocodeResult != null) {
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                String city = regeocodeAddress.getCity();
                if (!TextUtils.isEmpty(city)) {
                    // A trailing 市 is cut, so 上海市 gives 上海; other names are kept whole.
                    cityName = city.endsWith("市")
                        ? city.substring(0, city.length() - 1)
                        : city;
                }
                cityId = regeocodeResult.getRegeocodeAddress().getCityCode();
                // Searches the formatted address as a keyword within its city, so the pick becomes
                // the nearest POI rather than the raw coordinate.
                requestAmapKey(
                    regeocodeAddress.getFormatAddress()+"",
                    regeocodeAddress.getCity()
                );
            }
        } else {
            // Failure marks the address and starts location again, but leaves selectedPoi as it
            // was.
            addressText.setText("查询失败！");
            startLocation();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void clickView(View v) {
        super.clickView(v);
        if (v.getId() == R.id.confirm_button) {
            // Confirm is refused until a POI exists; the click is still tracked before returning.
            if (selectedPoi == null) {
                ToastUtils.showToast("请选择一个地点");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("shopName", shopName);
            intent.putExtra("cityType", cityType);
            intent.putExtra("cityId", cityId);
            intent.putExtra("cityName", cityName);
            intent.putExtra("poiItem", selectedPoi);
            // latLng is the last settled map centre, which can differ from the POI's own
            // coordinates.
            intent.putExtra("latlng", latLng);
            // sourceType 1 hands the pick straight back; otherwise the add-shop page opens with
            // request code 21, which onActivityResult answers.
            if (sourceType == 1) {
                setResult(RESULT_OK, intent);
                finish();
            } else {
                goActionPage("telnetor://add_shop", intent, 21);
            }
        }
        // Tracks every click that reaches here, including those not on the confirm button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 48 is handled: the pending dialog is dismissed and EasyPermissions is
        // asked to show a go-to-settings prompt for permissions that were denied permanently.
        if (requestCode == 48) {
            dismissToastDialog();
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext, "需要使用位置信息，请在设置-应用-示例应用-权限开启定位权限", R.string.setting, R.string.cancel, (dialog, which) -> {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }, perms);
        }
    }

    /**
     * 请求权限结果
     *
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 授予结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning a whole view means AMap does not use getInfoContents.
        return getLayoutInflater().inflate(R.layout.poikeywordsearch_uri,null);
    }

    /**
     * Each AMap call first fetches its key from the server, and the key depends on the
     * mapInterfaceCode: 1 here for reverse geocoding, 4 for POI search. An empty key ends the
     * chain silently. A failed request clears the pick and shows 查询失败！.
     */
    public final void requestAmapKeyForGeocode(double lat, double lng) {
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("mapTypeCode", 1);
        bodyMap.put("mapInterfaceCode", 1);
        HttpUtil.request(this, homeService.amapKeyApi(bodyMap), new HttpResponse() {
            @Override
            public void onSuccess(Object data) {
                String key = (String) data;
                if (!TextUtils.isEmpty(key)) {
                    reverseGeocode(key, lat, lng);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                selectedPoi = null;
                addressText.setText("查询失败！");
            }
        });
    }

    public final void requestAmapKeyForSearch(String keyword, String city) {
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("mapTypeCode", 1);
        // Interface code 4 selects the key for POI search.
        bodyMap.put("mapInterfaceCode", 4);
        HttpUtil.request(this, homeService.amapKeyApi(bodyMap), new HttpResponse() {
            @Override
            public void onSuccess(Object data) {
                String key = (String) data;
                if (!TextUtils.isEmpty(key)) {
                    searchPois(key, keyword, city);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                selectedPoi = null;
                addressText.setText("查询失败！");
            }
        });
    }

    @Override
    public void onMapLoaded() {
        // The adapter is installed before addCenterMarker, whose showInfoWindow depends on it.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return LayoutInflater.from(mContext).inflate(R.layout.poikeywordsearch_uri, null);
            }
        });
        addCenterMarker(aMap);
        // Start-point priority: intent POI, then a cached location whose city matches cityName,
        // then a keyword search.
        if (selectedPoi != null) {
            moveMapTo(aMap, new LatLng(
                selectedPoi.getLatLonPoint().getLatitude(),
                selectedPoi.getLatLonPoint().getLongitude()
            ));
            addressText.setText(selectedPoi.getSnippet() + selectedPoi.getTitle());
            skipNextCameraMove = true;
            // latLng is set to the POI, so the confirm result carries it and later POI results do
            // not move the camera.
            latLng = new LatLng(selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude());
        } else if (LocationHelper.hasCachedLocation(mContext) &&
            TextUtils.equals(cityName, PrefsUtils.getString(mContext, "cityName", "", null))) {
            // The cached position is used only when the stored cityName equals the requested one;
            // a 0.0 coordinate falls back to locating.
            latLng = new LatLng(Double.parseDouble(PrefsUtils.getString(
                mContext,
                "lat",
                "0",
                null)), Double.parseDouble(PrefsUtils.getString(
                mContext,
                "lng",
                "0",
                null)));
            if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {
                moveMapTo(aMap, latLng);
            } else {
                startLocation();
            }
        } else if (!TextUtils.isEmpty(cityName) || !TextUtils.isEmpty(shopName)) {
            // The keyword is shopName when present, otherwise the city name, and the search is
            // always limited to cityName.
            requestAmapKey(TextUtils.isEmpty(shopName) ? (cityName + "") : shopName, cityName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 21 is the add-shop page opened from clickView; its shop is forwarded to this
        // activity's caller and the picker closes, while a cancelled result leaves the picker
        // open.
        if (resultCode == RESULT_OK && requestCode == 21) {
            ShopEntity shop = data.getParcelableExtra("shop");
            Intent intent = new Intent();
            intent.putExtra("shop", shop);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
