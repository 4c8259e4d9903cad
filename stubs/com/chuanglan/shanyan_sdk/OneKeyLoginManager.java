// Stand-in for the ShanYan one-tap login SDK (com.chuanglan.shanyan_sdk; not served): carrier one-tap
// sign-in cannot be had here, so it reports that it is not available and the app falls back to its own
// login screens.
package com.chuanglan.shanyan_sdk;

import android.widget.CheckBox;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {

    /** The SDK's status for a failed pre-fetch of the phone number. */
    private static final int NOT_AVAILABLE = 1023;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (listener != null) {
            listener.getPhoneInfoStatus(NOT_AVAILABLE, "one-tap login is not available");
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener openListener,
            OneKeyLoginListener loginListener) {
        if (openListener != null) {
            openListener.getOpenLoginAuthStatus(NOT_AVAILABLE, "one-tap login is not available");
        }
    }

    public void finishAuthActivity() {
    }

    /** The check box of the authorisation page; no such page opens here. */
    public CheckBox getPrivacyCheckBox() {
        return null;
    }
}
