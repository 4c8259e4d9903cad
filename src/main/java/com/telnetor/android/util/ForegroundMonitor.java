package com.telnetor.android.util;

import android.app.Activity;

/** Whether the app is in front, as its screens report pausing and resuming. */
public class ForegroundMonitor {

    private static final ForegroundMonitor instance = new ForegroundMonitor();

    private boolean foreground;

    public static ForegroundMonitor getInstance() {
        return instance;
    }

    public void onActivityResumed() {
        foreground = true;
    }

    public void onActivityPaused(Activity activity) {
        foreground = false;
    }
}
