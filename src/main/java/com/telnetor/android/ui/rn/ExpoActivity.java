/*
 * Runs the "rn" React Native root component as an activity and bridges lifecycle and location to
 * JS. The delegate's launch options carry pageId (the launch time), envMode, statusBarHeight and
 * every query parameter of the intent's data URI. Lifecycle callbacks send events through a static
 * emitter, tagged with launchTime; events stay delayed while isActive is true. For location,
 * checkLocationPermission either requests permission or calls startLocation. startLocation fetches
 * a map key through HomeService, initLocationSdk starts LocationHelper, and onResult reports a
 * requireGeo event and stops the helper. homeService is created in onCreate, so location calls
 * need onCreate to have run.
 */
package com.telnetor.android.ui.rn;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocationClient;
import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.rn.module.NativeEventEmitterModule;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.util.StatusBarUtil;
import com.telnetor.android.util.ScreenUtil2;
import com.telnetor.android.util.LocationHelper;

import com.telnetor.android.util.GeoLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.util.StatusBarUtils;

public class ExpoActivity extends ReactActivity implements LocationHelper.LocationListener, EasyPermissions.PermissionCallbacks {

    /**
     * Created in onCreate; fetchAmapKey depends on it.
     */
    public HomeService homeService;
    /**
     * Non-null only while a location request is running; stopLocation clears it.
     */
    public LocationHelper locationHelper;

    @Override
    public String getMainComponentName() {
        return "rn";
    }

    @Override
    public ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            public Bundle getLaunchOptions() {
                // Recorded when the delegate asks for launch options; the same value is sent as
                // pageId with every lifecycle event.
                launchTime = System.currentTimeMillis();
                Bundle initProps = new Bundle();
                initProps.putString("pageId", launchTime + "");

                initProps.putString("envMode", getEnvMode());
                // 注入状态栏高度
                initProps.putInt("statusBarHeight", ScreenUtil2.convertSize(getApplicationContext(),ScreenUtil2.getStatusBarHeight(ExpoActivity.this.getApplicationContext())));
                // Query parameters are copied after the fixed keys, so a same-named key replaces
                // them: a data URI ending in ?tab=2&pageId=x yields tab="2" and pageId="x".
                if (ExpoActivity.this.getIntent() != null && ExpoActivity.this.getIntent().getData() != null) {
                    Uri uri = ExpoActivity.this.getIntent().getData();
                    for (String key : uri.getQueryParameterNames()) {
                        initProps.putString(key, uri.getQueryParameter(key));
                    }
                }
                return initProps;
            }
        };
    }

    // 通知RN环境变量
    public static String getEnvMode() {
        String baseUrl = AppConfig.baseUrl;
        if (baseUrl.startsWith("https://mapi.prod.example")) {
            return "release";
        } else if (baseUrl.startsWith("https://mapi.pre.example")) {
            return "pre";
        } else {
            return "dev";
        }
    }

    /**
     * 发送页面生命周期事件到RN层
     * <p>
     * 若未加载完，则延迟 1s 再发送
     * pageId 与页面启动时间绑定
     * </p>
     */
    public final void dispatchPageEvent(final String s) {
        // isActive is true from onCreate until the first delayed send, so the early onStart and
        // onResume events each arrive 1000 ms late.
        if (isActive){
            getWindow().getDecorView().postDelayed(() -> {
                sendPageEvent(s);
            },1000);
        }else {
            Map data = new HashMap<>();
            data.put("pageId",launchTime);
            sendEvent(s,data);
        }
    }
    private void sendPageEvent(String type){
        Map data = new HashMap<>();
        data.put("pageId",launchTime);
        // Clearing the flag here makes all later events immediate.
        isActive = false;
        sendEvent(type,data);
    }

    /**
     * Separate from BaseReactFragment's emitter; each class must be given its own.
     */
    public static NativeEventEmitterModule eventEmitter;

    public static void setEventEmitter(NativeEventEmitterModule emitter) {
        eventEmitter = emitter;

    }

    public static void sendEvent(String eventName, Map data) {
        if (eventEmitter != null) {
            eventEmitter.sendResultToRN(eventName, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseStatus();
        // Set after super.onCreate, so every event up to the first delayed send takes the delayed
        // path.
        isActive = true;
        homeService = RetrofitUtil.createService(HomeService.class);
    }

    public void initBaseStatus() {
        getWindow().getDecorView().setSystemUiVisibility(11520);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        StatusBarUtils.setup(ExpoActivity.this);
        StatusBarUtil.setStatusBarMode(this, true);
    }

    /**
     * 首次生命周期事件是否需延迟发送
     */
    public boolean isActive = false;
    public long launchTime;

    @Override
    public void onStart() {
        //判断后台切换到前台
        if (CBKApplication.getInstance2().getActivityCount() == 0) {
            dispatchPageEvent("appDicBecomeActive");
        }
        super.onStart();
        dispatchPageEvent("viewWillAppear");
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchPageEvent("viewDidAppear");
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchPageEvent("viewWillDisappear");
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchPageEvent("viewDidDisappear");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 0x60 is forwarded; its cityName and cityId
        // extras go to JS as a getCity event.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x60) {
            String cityName = data.getStringExtra("cityName");
            String cityId = data.getStringExtra("cityId");
            Map m = new HashMap<>();
            m.put("cityId", cityId);
            m.put("cityName", cityName);
            sendEvent("getCity", m);
        }
    }

    /**
     * 检查定位权限状态
     */
    public void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        // When permission is already held, any running helper is stopped first so only one
        // listener reports.
        if (EasyPermissions.hasPermissions(this, perms)) {
            stopLocation();
            startLocation();
        } else {
            // Request code 0x30 must match the check in onPermissionsDenied; the rationale text is
            // empty.
            EasyPermissions.requestPermissions(this, "", 0x30, perms);
        }
    }

    public void stopLocation() {
        // Stops, destroys, detaches the listener, then drops the reference, so a stale helper
        // cannot call onResult.
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper.destroy();
            locationHelper.setListener(null);
            locationHelper = null;
        }
    }

    public void startLocation() {
        fetchAmapKey();
    }




    public final void fetchAmapKey() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mapTypeCode", 1);
        params.put("mapInterfaceCode", 9);
        HttpUtil.request(this, this.homeService.amapKeyApi(params), new HttpResponse<String>() {
            @Override
            public void onFailure(HttpCode heaCode) {
                // A request failure reports requireGeo with result "failure" and no geo map.
                locationCallback("failure", null);
            }

            @Override
            public void onSuccess(String mapKey) {
                // An empty key ends the flow quietly: the SDK is not started and no requireGeo
                // event is sent.
                if (!TextUtils.isEmpty(mapKey)) {
                    initLocationSdk(mapKey);
                }
            }

        });
    }


    public final void initLocationSdk(String apiKey) {
        // The key is set on AMapLocationClient before the helper builds its client.
        AMapLocationClient.setApiKey(apiKey);
        locationHelper = LocationHelper.getInstance();
        locationHelper.init(CBKApplication.getInstance2());
        locationHelper.setListener(this);
        locationHelper.setupClient();
        locationHelper.setupOption();
        locationHelper.start();
    }

    /**
     * Values are sent as strings, so a latitude of 31.5 arrives as "31.5"; geo is present only on
     * success.
     */
    private void locationCallback(String result, GeoLocation locationData) {
        Map data = new HashMap<>();
        data.put("result", result);
        if (locationData != null) {
            Map location = new HashMap<>();
            location.put("lat", locationData.getLatitude() + "");
            location.put("lng", locationData.getLongitude() + "");
            location.put("radius", locationData.getRadius() + "");
            data.put("geo", location);
        }
        sendEvent("requireGeo", data);

    }

    @Override
    public void onResult(GeoLocation locationData) {
        // A latitude of exactly 0 is treated as no fix, so the saved coordinates are kept.
        if (locationData.getLatitude() != 0) {
            PrefsUtils.putString(CBKApplication.getInstance2(), "lat", locationData.getLatitude() + "", null);
            PrefsUtils.putString(CBKApplication.getInstance2(), "lng", locationData.getLongitude() + "", null);
        }
        // Error code 0 counts as success; any other code sends failure without coordinates.
        if(locationData.getErrorCode() ==0){
            locationCallback("success", locationData);
        }else  {
            locationCallback("failure", null);
        }
        // The helper is stopped after every result, making each request a single reading.
        stopLocation();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 权限请求成功的回调
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * 权限请求失败的回调
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // If the check returns false, failure is sent at once; otherwise failure is sent from the
        // dialog's click listener.
        if (requestCode == 0x30) {
            if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(ExpoActivity.this, "需要使用位置信息，请在设置-应用-示例应用-权限开启定位权限", R.string.setting, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // 未授予定位权限
                    locationCallback("failure", null);
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                }
            }, perms)) {
                locationCallback("failure", null);
            }
        }
    }

}
