/*
 * Collects a new shop's name, address, phone, category, business hours and map point, then posts
 * them through the shop service and returns the shop in the response to the caller. Launch extras
 * seed the city, shop name, POI and point. Location taps open a POI map or city selector (request
 * 29), and hour taps open AddTimeActivity (request 46). onActivityResult writes each answer into
 * the fields that submitShop later reads: poiItem, selectedLatLng, cityId, cityName, weekBeans,
 * startTime, endTime and fullDay. The map is taken in onCreate; then either held location
 * permission recenters the camera, or the permission is requested and its result arrives through
 * the EasyPermissions callbacks.
 */
package com.telnetor.android.ui.poi;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.telnetor.android.api.ShopService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.poi.bean.WeekBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.qiyukf.unicorn.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.GeoLocation;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.LocationHelper;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the map-loaded callback so a point handed in at launch is drawn only once the map can
 * display it.
 */
public class AddShopActivity extends BaseActivity implements AMap.OnMapLoadedListener {

    /**
     * Never assigned in this class; submitShop builds its addShop call from it.
     */
    @APIService
    ShopService shopService;
    public TextView submitButton;
    public MapView mapView;
    public AMap aMap;
    /**
     * POI picked on the map screen; when non-null, its coordinates fill latitude/longitude and its
     * AMap fields are added to the submit request.
     */
    public PoiItem poiItem = null;
    public TextView locationText;
    public RelativeLayout poiLayout;
    public TextView cityNameText;
    public EditText shopNameEdit;
    public ImageView backButton;
    /**
     * Copied from poiItem in fillPoiData and read by onCreate to draw the launch marker.
     */
    public double latitude;
    public double longitude;
    public String shopNameInit;
    /**
     * "inland" sends location taps to the POI map; any other value sends them to city selection.
     */
    public String cityType = "inland";
    public String cityId;
    public String cityName;
    public EditText telEdit;
    public EditText addressEdit;
    public TextView categoryText;
    public ImageView clearNameButton;
    public ImageView clearTelButton;
    public ImageView clearAddressButton;
    public CategoryPopupWindow categoryPopup;
    public RelativeLayout timeLayout;
    public TextView workTimeText;
    /**
     * Point that submit requires; null, or a latitude or longitude of exactly 0, blocks
     * submission.
     */
    public LatLng selectedLatLng;
    public MarkerOptions markerOptions;
    public boolean mapLoaded;//判断地图是否加载完成
    public String shopType;
    public String weekNameStr = "";//营业时间的几天
    public ArrayList<WeekBean> weekBeans = new ArrayList<>();
    /**
     * 1 means open all day, otherwise 0; it is sent as a string in every request.
     */
    public int fullDay;
    public String startTime = "";
    public String endTime = "";

    @Override
    public void initView() {
        shopType = getStringParameter("shopType");
        shopNameInit = getStringParameter("shopName");

        // A missing or empty shopType extra falls back to "hotel".
        if (TextUtils.isEmpty(shopType)) {
            shopType = "hotel";
        }

        cityType = getStringParameter("cityType");
        cityId = getStringParameter("cityId");
        cityName = getStringParameter("cityName");
        poiItem = getIntent().getParcelableExtra("poiItem");

        selectedLatLng = getIntent().getParcelableExtra("latlng");
        poiLayout = ViewUtils.findView(this, R.id.poiLayout);
        poiLayout.setOnClickListener(this);
        setPageTitle(R.string.title_add_shop);
        cityNameText = ViewUtils.findView(this, R.id.cityNameText);
        if (!TextUtils.isEmpty(cityName)) {
            cityNameText.setText(cityName);
        }

        submitButton = ViewUtils.findView(this, R.id.submitButton);
        submitButton.setOnClickListener(this);
        submitButton.setVisibility(View.VISIBLE);
        // The back button id comes from the image-crop library's resources, which is the same id
        // the back case in clickView matches.
        backButton = (ImageView) findViewById(com.yalantis.ucrop.R.id.back);
        backButton.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.mapView);
        locationText = (TextView) findViewById(R.id.locationText);
        // Bound through a method reference rather than this, but both routes end in clickView.
        locationText.setOnClickListener(this::clickView);
        shopNameEdit = ViewUtils.findView(this, R.id.shopNameEdit);
        telEdit = ViewUtils.findView(this, R.id.telEdit);
        addressEdit = ViewUtils.findView(this, R.id.addressEdit);
        categoryText = ViewUtils.findView(this, R.id.categoryText);
        clearNameButton = ViewUtils.findView(this, R.id.clearNameButton);
        clearTelButton = ViewUtils.findView(this, R.id.clearTelButton);
        clearAddressButton = ViewUtils.findView(this, R.id.clearAddressButton);
        clearNameButton.setOnClickListener(this);
        clearTelButton.setOnClickListener(this);

        clearAddressButton.setOnClickListener(this);
        ViewUtils.findView(this, R.id.categoryLayout).setOnClickListener(this);
        timeLayout = ViewUtils.findView(this, R.id.timeLayout);
        workTimeText = ViewUtils.findView(this, R.id.workTimeText);
        timeLayout.setOnClickListener(this);


        // If aMap is still null here, fillPoiData fills only the form; onCreate then draws the
        // marker from latitude/longitude.
        fillPoiData();
    }

    /**
     * Shared by initView and the request-29 result to push city name, initial shop name and POI
     * into the form. The address is the POI snippet followed directly by its title, so snippet "12
     * Main St" and title "Cafe" give "12 Main StCafe". The marker is drawn only when a POI exists
     * and the map is ready.
     */
    public final void fillPoiData() {
        if (!TextUtils.isEmpty(cityName)) {
            cityNameText.setText(cityName);
        }

        if (!TextUtils.isEmpty(shopNameInit)) {
            shopNameEdit.setText(shopNameInit);
        }

        if (poiItem != null) {
            latitude = poiItem.getLatLonPoint().getLatitude();
            longitude = poiItem.getLatLonPoint().getLongitude();
            addressEdit.setText(poiItem.getSnippet() + poiItem.getTitle());
            if (aMap != null) {
                showLocationOnMap(new LatLng(latitude, longitude));
            }
        }
    }


    /**
     * Centers at zoom 16 and adds a draggable marker whose bottom-center (anchor 0.5, 1.0) sits on
     * the point, using the center icon scaled to 27×33 dp. A null point only resets the label.
     * aMap must be non-null. Markers pile up; the request-29 result clears the map before a new
     * point is drawn.
     */
    public final void showLocationOnMap(LatLng point) {
        if (point != null) {
            locationText.setText("更新地图位置");

            aMap.moveCamera(CameraUpdateFactory.changeLatLng(point));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
            markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 1.0f);
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.map_center_icon);
            bmp = BitmapUtils.resizeBitmap(bmp, ViewUtils.dp2px(mContext, 27f), ViewUtils.dp2px(mContext, 33f));
            markerOptions.position(point).icon(BitmapDescriptorFactory.fromBitmap(bmp))
                    .draggable(true);
            aMap.addMarker(markerOptions);

        } else {
            locationText.setText("选择地图位置");
        }

    }


    @Override
    public int getLayout() {
        return R.layout.activity_add_shop;
    }

    @Override
    public void initData() {

    }

    /**
     * Hides the built-in controls and the my-location layer. With fine location already granted,
     * it recenters at once; otherwise it requests the permission under code 48 with an empty
     * rationale, and the answer comes back through onPermissionsGranted or onPermissionsDenied.
     */
    public final void initMapSettings() {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.setMyLocationEnabled(false);

        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            moveToCurrentLocation();
        } else {
            String rationale = "";
            EasyPermissions.requestPermissions(this, rationale, 48, perms);
        }
    }

    /**
     * Registers this activity as the map-loaded listener, so onMapLoaded fires only on paths that
     * reach here. The camera goes to the lat/lng strings saved in prefs, each defaulting to "0"
     * (0,0 when nothing is saved). Double.parseDouble throws if a stored value is not numeric.
     */
    public final void moveToCurrentLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.map_center_icon));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMapLoadedListener(this);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(PrefsUtils.getString(mContext, "lat", "0", null)), Double.parseDouble(PrefsUtils.getString(mContext, "lng", "0", null)))));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
    }

    /**
     * Single click dispatcher for this screen. It also serves the category popup, which is built
     * with this activity and whose confirmButton id is handled here. After handling, every click
     * is reported to analytics.
     */
    @Override
    @SensorsDataInstrumented
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case com.yalantis.ucrop.R.id.back:
                onBackPressed();
                break;
            case R.id.submitButton:
                hideBorad();
                submitShop();
                break;
            case R.id.locationText:
            case R.id.poiLayout:
                // Inland cities open the POI map with the current name, city, point and POI so it
                // can start from them; other cities go to city selection. Both use request 29.
                if (TextUtils.equals(cityType, "inland")) {
                    Intent intent = new Intent();
                    intent.putExtra("shopName", ViewUtils.getText(shopNameEdit));
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("sourceType", 1);
                    intent.putExtra("addPoiFlag", true);
                    intent.putExtra("latlng", selectedLatLng);
                    intent.putExtra("poiItem", poiItem);
                    goActionPage("telnetor://poimap", intent, 29);
                } else {
                    goActionPage("telnetor://city_select?source=search_shop", 29);
                }
                break;

            case R.id.timeLayout:
                Intent intent = new Intent(this, AddTimeActivity.class);

                // Current hours are handed to AddTimeActivity so its screen opens pre-filled.
                if ((weekBeans != null) || (!TextUtils.isEmpty(weekNameStr)) ||
                        (!TextUtils.isEmpty(startTime)) || (!TextUtils.isEmpty(endTime))) {
                    intent.putExtra("fullDay", fullDay);
                    intent.putParcelableArrayListExtra("weekBeans", weekBeans);
                    intent.putExtra("weekBeansNameStr",weekNameStr);
                    intent.putExtra("startTime",startTime);
                    intent.putExtra("endTime",endTime);
                }

                startActivityForResult(intent, 46);
                break;

            case R.id.categoryLayout:
                hideBorad();
                categoryPopup = new CategoryPopupWindow(this, this);
                categoryPopup.showAtLocation((View) ViewUtils.findView(this, R.id.root),
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.confirmButton:
                // Only reachable after categoryLayout has created categoryPopup. It copies the
                // selection into the label, which submitShop requires to be non-empty.
                categoryText.setText(categoryPopup.getSelectedCategory());
                categoryPopup.dismiss();
                break;
            case R.id.clearNameButton:
                shopNameEdit.setText("");
                shopNameEdit.requestFocus();
                break;
            case R.id.clearTelButton:
                telEdit.setText("");
                telEdit.requestFocus();
                break;
            case R.id.clearAddressButton:
                addressEdit.setText("");
                addressEdit.requestFocus();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Draws the point carried in at launch, or from the last picker result, once the map is ready.
     */
    @Override
    public void onMapLoaded() {
        mapLoaded = true;
        if (selectedLatLng != null) {
            showLocationOnMap(selectedLatLng);
        }
    }

    /**
     * Validates the form in this order: name, address, category, point. The first failure shows a
     * toast and returns. Otherwise it builds a flat string map in which optional fields appear
     * only when non-empty, and posts it.
     */
    public final void submitShop() {
        String shopName = ViewUtils.getText(shopNameEdit);
        if (TextUtils.isEmpty(shopName)) {
            ToastUtils.show("请添加商户名称");
            return;
        } else if (TextUtils.isEmpty(ViewUtils.getText(addressEdit))) {
            ToastUtils.show("请填写商户地址");
            return;
        }

        String shopCategory = ViewUtils.getText(categoryText);

        if (TextUtils.isEmpty(shopCategory)) {
            ToastUtils.show("请选择商户分类");
            return;
        }

        // A zero latitude or longitude counts as no point chosen.
        if (selectedLatLng == null || 0 == selectedLatLng.latitude ||
                 0 == selectedLatLng.longitude) {
            ToastUtils.show("请选择地图位置");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        String address = ViewUtils.getText(addressEdit);
        if (!TextUtils.isEmpty(address)) {
            map.put("address", address);
        }

        String telephone = ViewUtils.getText(telEdit);
        if (!TextUtils.isEmpty(telephone)) {
            map.put("tel", telephone);
        }

        if (selectedLatLng.latitude != 0) {
            map.put("lat", ("" + selectedLatLng.latitude));
        }

        if (selectedLatLng.longitude != 0) {
            map.put("lng", ("" + selectedLatLng.longitude));
        }

        // The name goes under both keyword and shopName, and the one category label fills both
        // category levels.
        map.put("keyword", shopName);
        map.put("firstCategory", shopCategory);
        map.put("secondCategory", shopCategory);
        map.put("shopName", shopName);

        if (poiItem != null) {
            if (!TextUtils.isEmpty(poiItem.getAdCode())) {
                map.put("aMapPoi.aMapAdCode", poiItem.getAdCode());
            }
            if (!TextUtils.isEmpty(poiItem.getAdName())) {
                map.put("aMapPoi.aMapAdName", poiItem.getAdName());
            }
            if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                map.put("aMapPoi.aMapAddress", poiItem.getSnippet());
            }
            if (!TextUtils.isEmpty(poiItem.getCityName())) {
                map.put("aMapPoi.aMapCityName", poiItem.getCityName());
            }
            if (!TextUtils.isEmpty(poiItem.getCityCode())) {
                map.put("aMapPoi.aMapCityCode", poiItem.getCityCode());
            }
            if (!TextUtils.isEmpty(poiItem.getPoiId())) {
                map.put("aMapPoi.aMapPoiId", poiItem.getPoiId());
            }
            if (!TextUtils.isEmpty(poiItem.getTitle())) {
                map.put("aMapPoi.aMapPoiName", poiItem.getTitle());
            }
            if (!TextUtils.isEmpty(poiItem.getTel())) {
                map.put("aMapPoi.aMapPoiTel", poiItem.getTel());
            }
            if (!TextUtils.isEmpty(poiItem.getProvinceCode())) {
                map.put("aMapPoi.aMapProvinceCode", poiItem.getProvinceCode());
            }
            if (!TextUtils.isEmpty(poiItem.getProvinceName())) {
                map.put("aMapPoi.aMapProvinceName", poiItem.getProvinceName());
            }
            if (!TextUtils.isEmpty(poiItem.getTypeDes())) {
                map.put("aMapPoi.aMapType", poiItem.getTypeDes());
            }
            if (!TextUtils.isEmpty(poiItem.getTypeCode())) {
                map.put("aMapPoi.aMapTypeCode", poiItem.getTypeCode());
            }

            // When a POI is attached, its own coordinates replace the lat/lng taken from
            // selectedLatLng above.
            if (poiItem.getLatLonPoint().getLatitude() != 0) {
                map.put("lat", ("" + poiItem.getLatLonPoint().getLatitude()));
            }
            if (poiItem.getLatLonPoint().getLongitude() != 0) {
                map.put("lng", ("" + poiItem.getLatLonPoint().getLongitude()));
            }
        }

        if (!TextUtils.isEmpty(cityId)) {
            map.put("cityId", "" + cityId);
        }
        if (!TextUtils.isEmpty(cityName)) {
            map.put("cityName", "" + cityName);
        }

        // Hours are sent only as a complete pair.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            map.put("startTime", "" + startTime);
            map.put("endTime", "" + endTime);
        }

        if ((weekBeans != null) && (weekBeans.size() > 0)) {
            for (int i = 0; i < weekBeans.size(); i++) {
                if (weekBeans.get(i).openning) {
                    // The key keeps the list position, so open entries 0 and 2 give weeks[0] and
                    // weeks[2] with no weeks[1].
                    map.put("weeks[" + i + "]","" + weekBeans.get(i).weekNum);
                }
            }
        }

        // Sent even when hours were never set, as "0".
        map.put("fullDay", "" + fullDay);

        // The loading dialog is dismissed on both outcomes. A non-null shop is returned with
        // RESULT_OK under "shop" and the screen finishes; a null shop leaves the screen open.
        // onSuccess casts the body to ShopEntity.
        HttpUtil.request(this, shopService.addShop(map), new HttpResponse() {
            public void onShopAdded(ShopEntity shopEntity) {
                hideLoadingAfterSubmit(AddShopActivity.this);
                if (shopEntity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("shop", shopEntity);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                hideLoadingAfterFailure(AddShopActivity.this);
            }

            @Override
            public void onSuccess(Object o) {
                onShopAdded((ShopEntity) o);
            }
        });
    }

    /**
     * Both static helpers only dismiss the loading dialog for the given activity.
     */
    public static void hideLoadingAfterSubmit(AddShopActivity activity) {
        activity.dismissToastDialog();
    }

    public static void hideLoadingAfterFailure(AddShopActivity activity) {
        activity.dismissToastDialog();
    }




    /**
     * Acts only on RESULT_OK, and reads data without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 29) {
                // cityId and cityName are overwritten even with null, while cityType and
                // shopNameInit change only when the result carries a non-empty value.
                String shopName = data.getStringExtra("shopName");

                cityId = data.getStringExtra("cityId");
                cityName = data.getStringExtra("cityName");
                String cityType = data.getStringExtra("cityType");
                selectedLatLng = data.getParcelableExtra("latlng");

                if (!TextUtils.isEmpty(cityType)) {
                    this.cityType = cityType;
                }
                if (!TextUtils.isEmpty(shopName)) {
                    shopNameInit = shopName;
                }
                // A new point clears all markers before fillPoiData; a replacement marker is drawn
                // there only when a poiItem came back.
                if (selectedLatLng != null && aMap != null) {
                    aMap.clear();
                }

                poiItem = data.getParcelableExtra("poiItem");
                fillPoiData();
            }

            // For example, weekNameStr "Mon Tue " with times 09:00 and 18:00 shows "Mon Tue
            // 09:00—18:00". fullDay 1 shows " 全天" regardless of the times.
            if (requestCode == 46) {
                fullDay = data.getIntExtra("fullDay",0);
                weekBeans = data.getParcelableArrayListExtra("weekBeans");
                weekNameStr = data.getStringExtra("weekBeansNameStr");
                startTime = data.getStringExtra("startTime");
                endTime = data.getStringExtra("endTime");

                String timeStr = "";
                if (fullDay == 1) {
                    timeStr = " 全天";
                } else if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    timeStr = " " + startTime + "—" + endTime;
                }

                workTimeText.setText(weekNameStr + timeStr);
            }
        }
    }

    /**
     * mapView is used right after super.onCreate, so it must be bound by then. The map is taken
     * once; a launch POI is drawn at once using the coordinates fillPoiData copied from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            initMapSettings();
            if (poiItem != null) {
                showLocationOnMap(new LatLng(latitude, longitude));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the inherited location updates before the map view is destroyed.
        stopLocation();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView needs pause, resume and save-state forwarded from the activity, as these
        // overrides do.
        mapView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forward results to EasyPermissions
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        if (requestCode == 48) {
            // For request 48, shows a dialog pointing to system settings when the denial is
            // permanent; its click listener only records the click for analytics.
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext,
                    "需要使用位置信息，请在设置-应用-示例应用-权限开启定位权限",
                    R.string.setting, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 48) {
            // Starts location, recenters on the saved coordinates, then asks for a fresh fix,
            // which onLocationReceived stores and centers on.
            startLocation();
            moveToCurrentLocation();
            LocationHelper.getInstance().requestLocation(geoLocation -> onLocationReceived(geoLocation));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * A latitude of 0 counts as no fix. The new values are stored as strings in prefs, read back
     * to move the camera, and location stops either way.
     */
    private void onLocationReceived(GeoLocation geoLocation) {
        if (geoLocation.getLatitude() != 0) {
            PrefsUtils.putString(mContext, "lat", geoLocation.getLatitude() + "", null);
            PrefsUtils.putString(mContext, "lng", geoLocation.getLongitude() + "", null);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(PrefsUtils.getString(mContext, "lat", "0", null)), Double.parseDouble(PrefsUtils.getString(mContext, "lng", "0", null)))));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
        }
        stopLocation();
    }
}
