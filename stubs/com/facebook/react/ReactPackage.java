// Stand-in for React Native (com.facebook.react; the usable release needs its native JS engine, which
// cannot run here): no JavaScript runs, so the React screens stay empty while the app's own code around
// them runs.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/** The native modules and views that a package hands to the host's React instance. */
public interface ReactPackage {

    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
