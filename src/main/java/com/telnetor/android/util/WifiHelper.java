/*
 * Holds a WifiManager from a Context in static fields shared by every instance, and isWifiEnabled
 * asks that manager. The constructor is public, so any direct construction replaces the static
 * manager and context, while getInstance keeps returning the first instance.
 */
package com.telnetor.android.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiHelper {
    private static WifiHelper instance;
    public static WifiManager wifiManager;
    static Context appContext;

    public WifiHelper(Context context) {
        appContext = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /** Singleton */
    public static WifiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WifiHelper(context);
        }
        return instance;
    }

    /**
     * Check if current wifi is enabled
     */
    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

}
