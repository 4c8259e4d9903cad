package com.telnetor.android.ui.web;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

/**
 * One native action that a page calls through the bridge: it reads the page's parameters and
 * answers through the page's callback.
 */
public interface BridgeMethodHandler {
    void handle(ReadableMap params, Callback callback);
}
