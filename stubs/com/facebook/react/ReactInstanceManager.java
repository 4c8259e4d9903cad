// Stand-in for React Native (com.facebook.react; the usable release needs its native JS engine, which
// cannot run here): no JavaScript runs, so the React screens stay empty while the app's own code around
// them runs.
package com.facebook.react;

import android.app.Activity;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {

    private final List<ReactPackage> packages;

    /** Made by the host with the packages whose modules and views the instance registers. */
    public ReactInstanceManager(List<ReactPackage> packages) {
        this.packages = packages;
    }

    public List<ReactPackage> getPackages() {
        return packages;
    }

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    /** No JS context is ever created, so listeners are never called. */
    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    }

    public boolean hasStartedCreatingInitialContext() {
        return false;
    }

    public void onHostResume(Activity activity) {
    }
}
