// Stand-in for Tencent TUIKit (tuicore; not served; the app customised it): the IM service behind it
// cannot be had here, so sign-in to IM fails and the helpers do plain local work.
// The app's own additions (setCbkNickName, setCbkUerIcon, setCbkUserId, isAppDev) would hand the app
// user's profile to the IM login, which does not run here.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {

    private static final TUILogin INSTANCE = new TUILogin();

    public static TUILogin getInstance() {
        return INSTANCE;
    }

    public static void login(Context context, int sdkAppId, String userId, String userSig, TUILoginConfig config,
            TUICallback callback) {
        if (callback != null) {
            callback.onError(6014, "IM is not available");
        }
    }

    public static boolean isUserLogined() {
        return false;
    }

    public static String getLoginUser() {
        return null;
    }

    public void setCbkNickName(String nickName) {
    }

    public void setCbkUerIcon(String icon) {
    }

    public void setCbkUserId(String userId) {
    }

    public boolean isAppDev() {
        return false;
    }
}
