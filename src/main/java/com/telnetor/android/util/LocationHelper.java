/*
 * Process-wide holder around one location client that sends each update to two consumers. A
 * listener gets every update raw, and a callback gets an address summary once countThreshold
 * updates have arrived. init or requestLocation creates the client, initOption and applyOption
 * configure it, and destroy always drops it while stop drops it only when running. After the
 * client is dropped, start does nothing until init runs again. lastLocation keeps the newest
 * successful fix, and locatedCount is shared by start, which resets it, and the update handler.
 */
package com.telnetor.android.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telnetor.android.core.BaseApplication;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.bean.AddressDescribeBean;

public class LocationHelper {

    private static LocationHelper instance;
    private AMapLocationClient locationClient;
    /**
     * Taken by start, stop and destroy; init, the listener methods and the update handler run
     * without it.
     */
    private Object lock = new Object();
    private LocationCallback callback;
    private LocationListener listener;
    private AMapLocationClientOption clientOption;
    /**
     * Updates seen since start or since the last callback delivery; each delivery resets it to 0.
     */
    private int locatedCount = 0;// 定位次数
    /**
     * Number of updates needed before the callback fires. With the default of 3, failures and
     * successes both count, so fail, fail, success delivers the third update's address.
     */
    private int countThreshold = 3;
    private GeoLocation lastLocation;

    private LocationHelper() {

    }

    /** Singleton */
    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void init(Context ctx) {
        // Only the first call creates the client, and later calls with another Context are ignored
        // until stop or destroy clears it. initOption here builds the options only if they do not
        // exist yet.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(ctx);
            initOption();
        }
    }

    public void setCallback(LocationCallback call) {
        this.callback = call;
    }

    /** Every update goes to the listener as it comes; setting one attaches the client's listener. */
    public void setListener(LocationListener listener) {
        this.listener = listener;
        // Before init the client is null and nothing gets attached. A null listener clears the
        // field but leaves the handler attached, so callback delivery goes on.
        if (listener != null) {
            registerListener();
        }
    }

    /** One fix for the listener: sets up the client on the application and starts it. */
    public void requestLocation(LocationListener listener) {
        // The order matters: the client must exist before setListener attaches the handler and
        // applyOption passes it the options. start then resets the count and starts the client if
        // it is idle.
        if (locationClient == null) {
            init(BaseApplication.getInstance());
        }
        setListener(listener);
        applyOption();
        start();
    }

    public void configure() {
        initOption();
    }

    public void setupOption() {
        initOption();
    }

    public void prepare() {
        applyOption();
    }

    public void setupClient() {
        applyOption();
    }

    /** Stops the client and drops it whether or not it was started. */
    public void destroy() {
        // Unlike stop, this releases a client that was never started. Both leave clientOption and
        // lastLocation in place, so the next init reuses the same options.
        synchronized (lock) {
            if (locationClient != null) {
                unregisterListener();
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;
            }
        }
    }

    /** True when an earlier fix left its coordinates in the preferences ("lat", "lng"). */
    public static boolean hasCachedLocation(Context context) {
        // A missing or empty latitude, or the value "0", counts as no cached fix.
        String lat = PrefsUtils.getString(context, "lat", "", null);
        return lat != null && !lat.isEmpty() && !"0".equals(lat);
    }

    public void start() {
        synchronized (lock) {
            // Reset even when the client is already running, so the threshold count restarts from
            // this call.
            locatedCount = 0;
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.startLocation();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            // A client that exists but was never started is left as it is here; destroy releases
            // it.
            if (locationClient != null && locationClient.isStarted()) {
                unregisterListener();
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;
            }
        }
    }

    public void registerListener() {
        if (locationClient != null) {
            locationClient.setLocationListener(locationListener);
        }
    }

    public void unregisterListener() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    public void setInterval(int interval) {
        // Changes only the stored options object, and does nothing before initOption builds it.
        // applyOption is the call that passes the options to the client.
        if (clientOption != null) {
            clientOption.setInterval(interval);
        }
    }

    public void initOption() {
        // Built once: later calls keep the existing object, including any interval set through
        // setInterval. It sets continuous high-accuracy mode with address lookup and a 1500 ms
        // interval.
        if (clientOption == null) {
            clientOption = new AMapLocationClientOption();

            /*
             * 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
             */
            clientOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            /*
             * 可选，是否返回逆地理地址信息
             */
            clientOption.setNeedAddress(true);
            /*
             * 可选，是否单次定位
             */
            clientOption.setOnceLocation(false);
            /*
             * 可选，是否主动刷新wifi
             */
            clientOption.setWifiActiveScan(true);
            /*
             * 可选，是否允许模拟位置
             */
            clientOption.setMockEnable(false);
            /*
             * 可选，设置定位间隔
             */
            clientOption.setInterval(1500);
        }
    }

    public void applyOption() {
        // Does nothing before init.
        if (locationClient != null) {
            locationClient.setLocationOption(clientOption);
        }
    }

    /** The last successful fix that the client reported, null before the first one. */
    public GeoLocation getLastLocation() {
        return lastLocation;
    }

    public void setCountThreshold(int countThreshold) {
        this.countThreshold = countThreshold;
    }

    /**
     * 定位监听
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {

            // The listener gets every update, failed ones included, with the error code carried in
            // the GeoLocation; the callback path below is handled separately.
            if (LocationHelper.this.listener != null) {
                LocationHelper.this.listener.onResult(new GeoLocation(loc.getLatitude(), loc.getLongitude(),
                        loc.getAccuracy(), loc.getErrorCode()));
            }
            // Only error code 0 replaces lastLocation, so a failed update keeps the previous fix.
            if (loc.getErrorCode() == 0) {
                lastLocation = new GeoLocation(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy(), 0);
            }
            // Failures and successes count alike, and the kind of update that reaches the
            // threshold decides which branch reports.
            locatedCount++;// 记录定位次数
            AddressDescribeBean addressDescribeBean = new AddressDescribeBean();
            if (loc.getErrorCode() == 0) {// 定位成功
                if (locatedCount >= countThreshold) {
                    addressDescribeBean.setRadius(loc.getAccuracy());
                    addressDescribeBean.setLocType(0);
                    addressDescribeBean.setName(loc.getCity());
                    addressDescribeBean.setDetailAddress(loc.getAddress());
                    addressDescribeBean.setLatitude(loc.getLatitude());
                    addressDescribeBean.setLongitude(loc.getLongitude());
                    addressDescribeBean.setAltitude(loc.getAltitude());

                    if (LocationHelper.this.callback != null) {
                        LocationHelper.this.callback.onLocated(addressDescribeBean);
                    }
                    locatedCount = 0;
                }
            } else {// 定位失败
                // A failure at the threshold sends a bean with locType -1 and a fixed reason text,
                // with no coordinates.
                if (locatedCount >= countThreshold) {
                    addressDescribeBean.setLocType(-1);
                    addressDescribeBean.setReason("连续定位3次失败，请查看一下网络是否开启");
                    if (LocationHelper.this.callback != null) {
                        LocationHelper.this.callback.onLocated(addressDescribeBean);
                    }
                    locatedCount = 0;
                }
            }
        }
    };

    public interface LocationListener {
        void onResult(GeoLocation location);
    }

    public static interface LocationCallback {
        public void onLocated(AddressDescribeBean addressDescribeBean);
    }
}
