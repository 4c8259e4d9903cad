/*
 * Gathers device and app facts from one lazily made instance bound to the application context. It
 * provides a per-install id kept in the device_info preferences, the version name and code from
 * the package manager, a user agent and display sizes. Only the id is kept in memory; version info
 * and metrics are read again on each call, so they follow changes such as rotation.
 */
package com.telnetor.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.telnetor.android.core.BaseApplication;

import java.util.UUID;

/**
 * The device and app facts that requests send: the install's uuid (made once and kept), the app
 * version, the user agent and the screen size.
 */
public class ScreenUtil {

    private static ScreenUtil instance;

    private final Context context;
    private String uuid;

    private ScreenUtil(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads on first use cannot make two instances. The application
     * instance is stored for good on the first call, so it must be available by then.
     */
    public static synchronized ScreenUtil getInstance() {
        if (instance == null) {
            instance = new ScreenUtil(BaseApplication.getInstance());
        }
        return instance;
    }

    /** A random id made on first use and kept in the app's preferences. */
    public synchronized String getUuid() {
        // The copy in memory spares a preferences read after the first call. The method's lock
        // keeps two threads from making different ids.
        if (uuid == null) {
            SharedPreferences prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
            uuid = prefs.getString("uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                // apply writes in the background, but the id is already in memory, so later calls
                // in this process agree even before the write lands. Clearing the app's data makes
                // a new id.
                prefs.edit().putString("uuid", uuid).apply();
            }
        }
        return uuid;
    }

    public String getAppUuid() {
        return getUuid();
    }

    public String getDeviceId() {
        return getUuid();
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any lookup failure becomes null, which the callers turn into an empty name or code
            // 0.
            return null;
        }
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getVersion() {
        return getVersionName();
    }

    public String getAppVersion() {
        return getVersionName();
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** The system's HTTP agent with the app's name and version. */
    public String getUserAgent() {
        // Without the http.agent property the prefix is "Android " plus the release, e.g. "Android
        // 13". The package name and version name follow, so an empty version name leaves a
        // trailing slash.
        String agent = System.getProperty("http.agent");
        return (agent == null ? "Android " + Build.VERSION.RELEASE : agent)
                + " " + context.getPackageName() + "/" + getVersionName();
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getWidth() {
        return getScreenWidth();
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int getHeight() {
        return getScreenHeight();
    }

    /** Size, density and device, for error reports. */
    public String getScreenInfo() {
        DisplayMetrics metrics = metrics();
        // Example: "1080x2340 density=2.75" followed by maker, model and release.
        return metrics.widthPixels + "x" + metrics.heightPixels + " density=" + metrics.density
                + " " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
