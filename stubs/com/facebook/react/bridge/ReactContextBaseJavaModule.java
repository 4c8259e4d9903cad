// Stand-in for React Native (com.facebook.react; the usable release needs its native JS engine, which
// cannot run here): no JavaScript runs, so the React screens stay empty while the app's own code around
// them runs.
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }

    @Override
    public abstract String getName();
}
