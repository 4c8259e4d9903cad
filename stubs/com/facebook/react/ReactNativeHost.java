// Stand-in for React Native (com.facebook.react; the usable release needs its native JS engine, which
// cannot run here): no JavaScript runs, so the React screens stay empty while the app's own code around
// them runs.
package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class ReactNativeHost {

    private ReactInstanceManager reactInstanceManager;

    public ReactNativeHost(Application application) {
    }

    /** The packages whose modules the React instance registers; an app's host lists its own. */
    protected List<ReactPackage> getPackages() {
        return new ArrayList<>();
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(getPackages());
        }
        return reactInstanceManager;
    }
}
