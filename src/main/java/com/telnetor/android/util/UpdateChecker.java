package com.telnetor.android.util;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.telnetor.android.ui.web.bean.AppVersion;

/** Same role as VersionChecker; an "auto" check stays silent when it fails. */
public class UpdateChecker {

    public interface UpdateCallback {
        void onVersionChecked(AppVersion appVersion);
    }

    public static void check(Context context, DialogFragment loadingDialog, final UpdateCallback callback, final String mode) {
        VersionChecker.check(context, loadingDialog, new VersionChecker.VersionCallback() {
            @Override
            public void onResult(AppVersion result) {
                if (result == null && !"auto".equals(mode)) {
                    ToastUtils.show("获取版本信息失败");
                }
                callback.onVersionChecked(result);
            }
        });
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifi(context);
    }
}
