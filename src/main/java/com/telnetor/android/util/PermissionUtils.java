/*
 * Checks the notification permission through NotificationManagerCompat and opens the system page
 * where the user can change it, choosing the page by Android version. Both opening methods start
 * the page for result with the same request code. The caller's onActivityResult matches that code
 * and then calls isEnabled again to learn whether the user turned notifications on.
 */
package com.telnetor.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

/**
 * The notification permission: whether it is on, and the system page where the user turns it on.
 * The page is opened for result 104, which the callers check on return.
 */
public class PermissionUtils {

    public static final int REQUEST_NOTIFICATION = 104;

    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean hasPermission(Context context) {
        return isEnabled(context);
    }

    private static Intent notificationSettings(Context context) {
        Intent intent;
        // From Android 8.0 the app's own notification page is opened. Older versions get the app's
        // details page, named by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        return intent;
    }

    public static void requestPermission(Fragment fragment) {
        // requireContext throws when the fragment is not attached, so call this only while it is.
        fragment.startActivityForResult(notificationSettings(fragment.requireContext()), REQUEST_NOTIFICATION);
    }

    public static void openNotificationSettings(Activity activity) {
        activity.startActivityForResult(notificationSettings(activity), REQUEST_NOTIFICATION);
    }

    public static void openSettings(Activity activity) {
        openNotificationSettings(activity);
    }
}
