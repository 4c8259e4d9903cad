/*
 * Launches the shared "rn" component on its "WebView" path without delayed init. It passes a fixed
 * page URL and the status bar height, which ViewUtils measures from mContext.
 */
package com.telnetor.android.ui.rn;

import android.os.Bundle;

import com.telnetor.android.util.ViewUtils;

public class NearFragment extends BaseReactFragment {

    @Override
    public String getComponentName() {
        return "rn";
    }

    @Override
    public boolean shouldDelayInit() {
        return false;
    }
    @Override
    public Bundle createLaunchOptions() {
        launchOptions = new Bundle();
        launchOptions.putString("path", "WebView");
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        launchOptions.putString("url", "https://pre.app.example/h5/booking/crazyEight/index");
        launchOptions.putInt("statusBarHeight", statusBarHeight);
        return launchOptions;
    }
}
