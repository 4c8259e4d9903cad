/*
 * Launches the shared "rn" React Native component on its "My" path without delayed init;
 * newInstance is just a plain constructor call.
 */
package com.telnetor.android.ui.rn;

import android.os.Bundle;

public class MineFragment extends BaseReactFragment {
    public static MineFragment newInstance(){
        return new MineFragment();
    }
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
        launchOptions.putString("path", "My");
        return launchOptions;
    }
}
