/*
 * Runs the launch sequence. Once READ_PHONE_STATE and ACCESS_FINE_LOCATION are granted, it starts
 * a location request and a travel-config fetch on background threads, resolves the server base url
 * and web domain, and then opens either the ad page or home. Navigation waits until at least
 * waitTime has passed since initViews began. The config response saves the ad image, url and
 * expiry, the city and the track host in AppPreferences, hands the config to the service manager
 * and sends a broadcast. The adLoaded flag, set by image-load callbacks, decides whether the ad
 * page can be chosen.
 */
package com.telnetor.android.app.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.model.TravelConfig;
import com.telnetor.android.config.ImageLoaderManager;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ServerConfig;
import com.telnetor.android.util.bean.AddressDescribeBean;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity {

    /**
     * startTime is stamped in initViews and endTime at the end of loadServerConfig, and their
     * difference is the time setup took.
     */
    private Date startTime;
    private Date endTime;

    /**
     * The minimum time, in milliseconds, that the splash stays up before goToNextPage runs.
     */
    private int waitTime = 1500; //1.5秒

    /**
     * Any message goes straight to goToNextPage whatever its what value; waitAndGoNext posts one
     * with what 1 after the remaining delay.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            goToNextPage();
        }

    };

    /**
     * Set to true by any image callback that receives a bitmap, whether from initViews,
     * goToNextPage or the config response. Nothing in this class sets it back to false.
     */
    private boolean adLoaded = false;


    private void initViews() {

        // Stamped before loadServerConfig so that the measured setup time includes it.
        startTime = new Date();

        loadServerConfig();

        // The ad image saved by an earlier config response is requested now, so its callback may
        // have set adLoaded by the time goToNextPage checks it.
        String adsImage = AppPreferences.getInstance(this).getString("ads_image", "");
        if (!TextUtils.isEmpty(adsImage)) {
            ImageLoaderManager.getInstance().loadImage(adsImage, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        adLoaded = true;
                    }
                }
            });
        }
    }


    /**
     * 初始化域名
     */
    private void loadServerConfig() {
        // A stored server_url overrides the environment's current url. An empty string means that
        // none is stored.
        String localServerAddress = AppPreferences.getInstance(this).getString("server_url", "");

        ServerConfig serverConfig = ServerConfig.getInstance();
        serverConfig.setEnvironment(CBKApplication.getInstance().getServiceManager().getEnvironment());

        if (!TextUtils.isEmpty(localServerAddress)) {
            ApiEndpoints.baseUrl = localServerAddress;
        } else {
            ApiEndpoints.baseUrl = serverConfig.getCurrentUrl();
        }

        // When web_cookie_url is not stored, the current ApiEndpoints.domain is the default, so
        // the domain keeps its existing value.
        String webDomain = AppPreferences.getInstance(this).getString("web_cookie_url", ApiEndpoints.domain);
        ApiEndpoints.domain = webDomain;

        endTime = new Date();

        // This ends the timed setup and triggers navigation, so startTime must already be set, as
        // initViews does before calling here.
        waitAndGoNext();
    }


    /**
     * 判断需要等待
     */
    private void waitAndGoNext() {
        // Example: if setup took 200 ms, delayTime is 1500 - 200 = 1300 ms. If it took more than
        // 1500 ms, navigation happens at once. A useTime of exactly 1500 takes the delayed branch
        // with a delay of 0.
        long useTime = endTime.getTime() - startTime.getTime();
        Logger.error("=====useTime===" + useTime + "===waitTime===" + waitTime);
        if (useTime > waitTime) {
            goToNextPage();
        } else {
            long delayTime = waitTime - useTime;
            handler.sendEmptyMessageDelayed(1, delayTime);
        }
    }


    private void goToNextPage() {
        // A missing expiry reads as 0, which is never later than the current time, so the ad page
        // is skipped.
        long adExpireDate = AppPreferences.getInstance(this).getLong("ads_expire_date", 0L);
        String adImage = AppPreferences.getInstance(this).getString("ads_image", "");
        String adUrl = AppPreferences.getInstance(this).getString("ads_url", "");

        // The decision below reads adLoaded as soon as loadImage returns, so only a callback that
        // has already delivered a bitmap by then counts.
        if (!TextUtils.isEmpty(adImage)) {
            ImageLoaderManager.getInstance().loadImage(adImage, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        adLoaded = true;
                    }
                }
            });
        }

        Intent intent;
        // All three must hold: the stored expiry is in the future, an image url is stored, and
        // some load has reported a bitmap. Otherwise home opens.
        if (adExpireDate > System.currentTimeMillis() && !TextUtils.isEmpty(adImage) && adLoaded) {
            //有广告，并且广告没过期
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://ads"));
            // The ads page reads these extras under the keys url and imageUrl in setupContent, so
            // the keys must match.
            intent.putExtra("url",adUrl);
            intent.putExtra("imageUrl", adImage);
        } else {
            //没有广告
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://home"));
        }
        startActivity(intent);
        // Finishing removes the splash, so going back from the next page does not return here.
        finish();

    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_splash;
    }

    @Override
    public void onLocated(AddressDescribeBean address) {
        super.onLocated(address);
    }

    @Override
    public void setupContent() {
        // The permission check here gates every other step on this screen.
        init();
    }

    public void init() {

        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // If both permissions are already granted, location runs on a new thread while initViews
        // and the config request proceed. Otherwise permission is requested with code 56, and the
        // granted path continues in taskFinish.
        if (EasyPermissions.hasPermissions(this, permissions)) {//已开启读取手机和定位权限
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startLocationWithOptions(1, 1000, SplashActivity.this);
                }
            }).start();
            initViews();
            startConfigRequest();
        } else {
            //未开启读取手机和定位权限  申请权限
            EasyPermissions.requestPermissions(SplashActivity.this, "", 56, permissions);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 16061 the permission check runs again, and it then either proceeds or
        // asks again.
        if (requestCode == 16061) {
            init();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // locationEnabled is not declared in this class; it is set to false right after the base
        // onCreate.
        locationEnabled = false;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Only request code 56 is handled, and only the first denied permission in the list
        // decides which message is shown.
        switch (requestCode) {
            case 56:
                if (perms != null) {
                    switch (perms.get(0)) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            // If this EasyPermissions call shows its settings dialog, that
                            // dialog's cancel button finishes the activity. If it returns false,
                            // the activity finishes at once.
                            if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(activity,
                                    "在设置-应用-乐游-权限开启定位权限,以正常使用位置信息,展示相应的玩法、活动等功能",
                                    R.string.permissions_setting,
                                    R.string.permissions_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SplashActivity.this.finish();
                                        }
                                    },
                                    perms)) {
                                //提示没有权限 关闭应用
                                SplashActivity.this.finish();
                            }
                            break;
                        case Manifest.permission.READ_PHONE_STATE:

                            // The phone-state permission is handled the same way: either the
                            // settings dialog appears or the activity finishes.
                            if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, "乐游需要设备ID,以保证群聊及客服消息等正常功能,乐游不会拨打其它号码或终止通话。请在手机-设置-应用-乐游-权限开启或点击去设置按钮进行设置", R.string.permissions_setting, R.string.permissions_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SplashActivity.this.finish();
                                }
                            }, perms)) {
                                //提示没有权限 关闭应用
                                SplashActivity.this.finish();
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * EasyPermissions calls this once every permission of request 56 is granted, and it repeats
     * the granted branch of init.
     */
    @AfterPermissionGranted(56)
    public void taskFinish() {
        Logger.error("=========BizConst.REQ_CODE_LOCATION_PERM============56");
        new Thread(new Runnable() {
            @Override
            public void run() {
                startLocationWithOptions(1, 1000, SplashActivity.this);
            }
        }).start();
        initViews();
        startConfigRequest();
    }


    /**
     * 拉取配置接口
     */
    private void startConfigRequest() {


        // The request is built and queued on a new thread; its listeners run wherever requestQueue
        // delivers results.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestTravelConfig();
            }
        }).start();


    }


    private void requestTravelConfig() {

        HashMap params = new HashMap<>();

        // Coordinates saved under lat and lng are sent only when lat is non-empty, and lng is
        // added with it even if lng is empty.
        String lat = AppPreferences.getInstance(activity).getString("lat", "");
        String lng = AppPreferences.getInstance(activity).getString("lng", "");

        if (!TextUtils.isEmpty(lat)) {
            params.put("lat", "" + lat);
            params.put("lng", "" + lng);
        }

        Logger.error("====requestForTraveConfig===");

        final String path = ApiEndpoints.travelConfigPath;

        // The request goes to the base url that loadServerConfig chose, followed by
        // travelConfigPath.
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);

        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void handleResponse(String response) {
                Logger.info("=====response===");
                try {
                    Type type = new TypeToken<ResponseEntity<TravelConfig>>() {
                    }.getType();
                    ResponseEntity<TravelConfig> result = gson.fromJson(response, type);
                    // A response that parses to null or carries any code other than 200 is
                    // ignored, and the stored values stay unchanged.
                    if (result == null || result.code != 200) {
                        return;
                    }
                    TravelConfig travelConfig = result.data;
                    if (travelConfig != null) {


                        // Any registerHongbao value other than 1 becomes 0, so later code sees
                        // only 1 or 0.
                        if (travelConfig != null && travelConfig.registerHongbao != 1) {
                            travelConfig.registerHongbao = 0;
                        }

                        // A present startPage replaces the stored ad fields that goToNextPage
                        // reads on a later launch. A missing one clears them, so no ad page is
                        // chosen.
                        if (travelConfig.startPage != null) {
                            AppPreferences.getInstance(SplashActivity.this).putLong("ads_expire_date", travelConfig.startPage.expireDate);
                            AppPreferences.getInstance(SplashActivity.this).putString("ads_image", travelConfig.startPage.image);
                            AppPreferences.getInstance(SplashActivity.this).putString("ads_url", travelConfig.startPage.url);
                            if (!TextUtils.isEmpty(travelConfig.startPage.image)) {
                                // Loading the image here can set adLoaded before goToNextPage runs
                                // on this launch.
                                ImageLoaderManager.getInstance().loadImage(travelConfig.startPage.image, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }

                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                        if (response.getBitmap() != null) {
                                            adLoaded = true;
                                        }
                                    }
                                });
                            }
                        } else {
                            AppPreferences.getInstance(SplashActivity.this).putLong("ads_expire_date", 0L);
                            AppPreferences.getInstance(SplashActivity.this).putString("ads_image", "");
                            AppPreferences.getInstance(SplashActivity.this).putString("ads_url", "");
                        }

                        // City values are saved only when cityId is non-empty, so an empty id
                        // keeps the city saved earlier.
                        if (travelConfig != null && !TextUtils.isEmpty(travelConfig.cityId)) {
                            AppPreferences.getInstance(SplashActivity.this).putString("cityId", travelConfig.cityId);
                            AppPreferences.getInstance(SplashActivity.this).putString("cityName", travelConfig.cityName);
                            AppPreferences.getInstance(SplashActivity.this).putString("cityEnName", travelConfig.cityEnName);
                        }

                        // Both float-icon images are requested only to start their loads; the
                        // callbacks do nothing with the result.
                        if (travelConfig.floatIcon != null) {
                            if (!TextUtils.isEmpty(travelConfig.floatIcon.iconImageAndroid)) {
                                ImageLoaderManager.getInstance().loadImage(travelConfig.floatIcon.iconImageAndroid, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }

                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                        if (response.getBitmap() != null) {

                                        }
                                        ;
                                    }
                                });
                            }

                            if (!TextUtils.isEmpty(travelConfig.floatIcon.contentImageAndroid)) {
                                ImageLoaderManager.getInstance().loadImage(travelConfig.floatIcon.contentImageAndroid, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }

                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                        if (response.getBitmap() != null) {

                                        }
                                        ;
                                    }
                                });
                            }
                        }

                        // An empty trackHost keeps the value stored earlier.
                        if (!TextUtils.isEmpty(travelConfig.trackHost)) {
                            AppPreferences.getInstance(SplashActivity.this).putString("trackHost", travelConfig.trackHost);
                        }

                        // The config is stored before the broadcast, so receivers of
                        // com.telnetor.travel.config can read it.
                        CBKApplication.getInstance().getServiceManager().setTravelConfig(travelConfig);

                        // The broadcast carries only its action and no extras.
                        Intent intent = new Intent();
                        intent.setAction("com.telnetor.travel.config");
                        CBKApplication.getInstance().sendBroadcast(intent);

                    }
                } catch (Exception e) {
                    // Any exception while parsing or saving is reported with the raw response and
                    // the screen info. Values saved before the exception stay saved, so the stored
                    // config may be only partly updated.
                    MobclickAgent.reportError(CBKApplication.getInstance(), response + "===" + ScreenUtil.getInstance().getScreenInfo());
                }
            }

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the previously stored config and ad values
                // stay as they were.
                Logger.info("===volleyError===" + error);
            }
        });

        Logger.info("========params===" + params);
        request.setParams(params);
        Logger.info("=====url====" + url);
        requestQueue.add(request);
    }

}
