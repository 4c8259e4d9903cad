package com.telnetor.android.util;

import android.app.Activity;
import android.view.WindowManager;

/** The window's screen brightness: 0..1, or -1 for the system's own. */
public class WindowAlphaUtils {

    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }

    public static void setAlpha(Activity activity, float brightness) {
        setBrightness(activity, brightness);
    }
}
