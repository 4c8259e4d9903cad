// Stand-in for the ShanYan one-tap login SDK (com.chuanglan.shanyan_sdk; not served): carrier one-tap
// sign-in cannot be had here, so it reports that it is not available and the app falls back to its own
// login screens.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
