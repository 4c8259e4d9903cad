// Stand-in for React Native (com.facebook.react; the usable release needs its native JS engine, which
// cannot run here): no JavaScript runs, so the React screens stay empty while the app's own code around
// them runs.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {

    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    /** Puts the (empty) React root view on screen with the launch options, as the SDK does. */
    void onCreate() {
        ReactRootView rootView = new ReactRootView(activity);
        activity.setContentView(rootView);
        rootView.startReactApplication(null, mainComponentName, getLaunchOptions());
    }
}
