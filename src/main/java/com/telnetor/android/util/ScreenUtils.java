package com.telnetor.android.util;

import android.app.Activity;
import android.content.Context;

/** Same role as ViewUtils (sizes) and KeyboardUtils (navigation bar). */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        return ViewUtils.dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return ViewUtils.dp2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The full height of the display, system bars included. */
    public static int getDisplayHeight(Activity activity) {
        return ViewUtils.getScreenHeight(activity);
    }

    public static boolean hasNavigationBar(Activity activity) {
        return KeyboardUtils.hasNavigationBar(activity);
    }
}
