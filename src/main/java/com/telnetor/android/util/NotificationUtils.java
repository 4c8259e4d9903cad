/*
 * Reports whether the app's notifications are enabled by delegating to PermissionUtils.isEnabled.
 */
package com.telnetor.android.util;

import android.content.Context;

/** Same role as PermissionUtils. */
public class NotificationUtils {

    public static boolean isNotificationEnabled(Context context) {
        return PermissionUtils.isEnabled(context);
    }
}
