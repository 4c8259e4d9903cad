/*
 * Answers network availability by handing the context straight to NetworkUtils.isConnected.
 */
package com.telnetor.android.util;

import android.content.Context;

/** Same role as NetworkUtils. */
public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
