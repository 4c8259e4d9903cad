/*
 * Exposes one React Native method, RNCallNative, which dispatches calls by name to static handlers
 * in JsbridgeHandlers. The constructor fills a name-to-handler map once. Each JS call then looks
 * up its methodName and passes the ReadableMap arguments and the callback to the matching handler.
 * JavaScript finds the module by the name getName returns.
 */
package com.telnetor.android.ui.rn.module;

import com.telnetor.android.ui.web.BridgeMethodHandler;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * JsbridgeModule 用于处理 React Native 与原生模块之间的交互。
 */
public class JsbridgeModule extends ReactContextBaseJavaModule {
    /**
     * Filled only by registerHandlers during construction and only read afterwards. Its keys are
     * the exact strings JS passes as methodName, so renaming a key breaks the matching JS call.
     */
    private Map<String, BridgeMethodHandler> methodHandlers = new HashMap<>();
    public JsbridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        registerHandlers();
    }

    /**
     * 注册方法处理器。
     */
    private void registerHandlers() {
        // Each entry is a method reference that fits BridgeMethodHandler. Putting the same key
        // twice would keep only the later handler with no error, and the 25 keys here are all
        // distinct.
        methodHandlers.put("getDeviceInfo", JsbridgeHandlers::getDeviceInfo);
        methodHandlers.put("back", JsbridgeHandlers::back);
        methodHandlers.put("push", JsbridgeHandlers::push);
        methodHandlers.put("trackEvent", JsbridgeHandlers::trackEvent);
        methodHandlers.put("startTrackTime", JsbridgeHandlers::startTrackTime);
        methodHandlers.put("endTrackTime", JsbridgeHandlers::endTrackTime);
        methodHandlers.put("getRequestHeader", JsbridgeHandlers::getRequestHeader);
        methodHandlers.put("post", JsbridgeHandlers::post);
        methodHandlers.put("clearSearchKey", JsbridgeHandlers::clearSearchKey);
        methodHandlers.put("login", JsbridgeHandlers::login);
        methodHandlers.put("getCity", JsbridgeHandlers::getCity);
        methodHandlers.put("share", JsbridgeHandlers::share);
        methodHandlers.put("getLocationPermissionStatus", JsbridgeHandlers::getLocationPermissionStatus);
        methodHandlers.put("requireGeo", JsbridgeHandlers::requireGeo);
        methodHandlers.put("openLocationPermission", JsbridgeHandlers::openLocationPermission);
        methodHandlers.put("getKefuConversation", JsbridgeHandlers::getKefuConversation);
        methodHandlers.put("checkSysNotifyStatus", JsbridgeHandlers::checkSysNotifyStatus);
        methodHandlers.put("openSysNotify", JsbridgeHandlers::openSysNotify);
        methodHandlers.put("getStringData", JsbridgeHandlers::getStringData);
        methodHandlers.put("saveStringData", JsbridgeHandlers::saveStringData);

        // 注册客服和IM相关的处理器
        methodHandlers.put("kfChat", JsbridgeHandlers::kfChat);
        methodHandlers.put("imClearUnreadMessageCount", JsbridgeHandlers::imClearUnreadMessageCount);
        methodHandlers.put("imGetConversationDrafts", JsbridgeHandlers::imGetConversationDrafts);
        methodHandlers.put("imDeleteConversation", JsbridgeHandlers::imDeleteConversation);
        methodHandlers.put("updateUnreadCount", JsbridgeHandlers::updateUnreadCount);
    }

    /**
     * 提供 RN 调用的方法。
     */
    @ReactMethod
    public void RNCallNative(String methodName, ReadableMap readableMap, Callback function) {
        try {
            // An unknown methodName does nothing and the callback is not invoked, so the JS caller
            // gets no reply. An exception from a handler is caught and only printed, and this
            // method sends no reply for it either.
            BridgeMethodHandler handler = methodHandlers.get(methodName);
            if (handler != null) {
                handler.handle(readableMap, function);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @NonNull
    public String getName() {
        // JavaScript looks this module up by this exact name, so changing it breaks every
        // RNCallNative call from JS.
        return "CBKRNBridgeEngine";
    }
}
