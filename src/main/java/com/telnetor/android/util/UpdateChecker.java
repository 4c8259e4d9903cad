/*
 * Wraps VersionChecker.check, adapting its callback to UpdateCallback and passing the context,
 * dialog and mode through unchanged. Wi-Fi state comes from NetworkUtils.
 */
package com.telnetor.android.util;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.telnetor.android.ui.web.bean.AppVersion;

/** Same role as VersionChecker. */
public class UpdateChecker {

    public interface UpdateCallback {
        void onVersionChecked(AppVersion appVersion);
    }

    public static void check(Context context, DialogFragment loadingDialog, final UpdateCallback callback, final String mode) {
        VersionChecker.check(context, loadingDialog, new VersionChecker.VersionCallback() {
            @Override
            public void onResult(AppVersion result) {
                // A failed request arrives here as null, so callers must handle a null AppVersion.
                callback.onVersionChecked(result);
            }
        }, mode);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifi(context);
    }
}
