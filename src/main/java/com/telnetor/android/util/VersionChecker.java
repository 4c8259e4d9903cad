package com.telnetor.android.util;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.ui.web.bean.AppVersion;

import java.util.HashMap;

/**
 * Asks the server for the newest app version (setting/checkVersion.html). A check that the user
 * asked for says so when it fails; an "auto" one stays silent.
 */
public class VersionChecker {

    public interface VersionCallback {
        /** The server's answer, null when the request failed. */
        void onResult(AppVersion result);
    }

    /** The loading dialog, when given, is closed once the answer is in. */
    public static void check(Context context, final DialogFragment loadingDialog, final VersionCallback callback,
                             final String mode) {
        HomeService service = RetrofitUtil.createService(HomeService.class);
        HttpUtil.request(context, service.checkVersion(new HashMap<String, String>()), new HttpResponse<AppVersion>() {
            @Override
            public void onSuccess(AppVersion result) {
                dismiss(loadingDialog);
                callback.onResult(result);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismiss(loadingDialog);
                if (!"auto".equals(mode)) {
                    ToastUtils.show("获取版本信息失败");
                }
                callback.onResult(null);
            }
        });
    }

    private static void dismiss(DialogFragment dialog) {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static boolean isWifi(Context context) {
        return NetworkUtils.isWifi(context);
    }
}
