package com.telnetor.android.util;

import android.os.Build;

public class VersionUtil {

    /** True when the system's API level is at least the given one. */
    public static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
