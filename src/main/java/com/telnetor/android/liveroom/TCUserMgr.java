/*
 * Holds one process-wide IM identity and logs it in: the sdkAppId, userSig and userId are set from
 * server data, initContext supplies a context, and loginMLVB passes all of them to TUILogin and
 * forwards its result to the given callback. All four must be set before loginMLVB is called.
 */
package com.telnetor.android.liveroom;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

/**
 * 直播用的 IM 身份：服务端签发的 sdkAppId、userSig、userId，用它们登录 IM
 */
public class TCUserMgr {

    private static final TCUserMgr INSTANCE = new TCUserMgr();

    private Context context;
    private long mSdkAppID;
    private String mUserSig;
    private String mUserId;

    public static TCUserMgr getInstance() {
        return INSTANCE;
    }

    public void initContext(Context context) {
        // Keeps the application context, so an Activity passed in is not held after it closes.
        this.context = context.getApplicationContext();
    }

    public void setmSdkAppID(long sdkAppID) {
        this.mSdkAppID = sdkAppID;
    }

    public void setmUserSig(String userSig) {
        this.mUserSig = userSig;
    }

    public void setmUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void loginMLVB(final IMLVBLiveRoomListener.LoginCallback callback) {
        TUILogin.login(context, (int) mSdkAppID, mUserId, mUserSig, null, new TUICallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        });
    }
}
