/*
 * Returns NetworkUtils.isConnected for the context, under another name.
 */
package com.telnetor.android.util;

import android.content.Context;

/** Same role as NetworkUtils. */
public class ConnectionUtils {

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
