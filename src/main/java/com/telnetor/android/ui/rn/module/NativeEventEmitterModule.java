/*
 * Sends native-to-JS events through the device event emitter, all under the single event name
 * "NativeCallRN". Its constructor hands itself to ExpoActivity, ExpoFragment and BaseReactFragment
 * through static setters, so those classes can emit only after React Native has built this module.
 * The result helpers wrap a method name, an optional page ID and a converted result map into one
 * WritableMap payload.
 */
package com.telnetor.android.ui.rn.module;


import android.text.TextUtils;

import com.telnetor.android.ui.rn.BaseReactFragment;
import com.telnetor.android.ui.rn.ExpoActivity;
import com.telnetor.android.ui.rn.ExpoFragment;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

public class NativeEventEmitterModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext mReactContext;
    // 注册为各页面的事件发送器
    public NativeEventEmitterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        ExpoActivity.setEventEmitter(this);
        ExpoFragment.setEventEmitterModule(this);
        BaseReactFragment.setEventEmitter(this);
    }

    /**
     * Emits through the React context captured at construction and passes the payload on
     * unchanged.
     */
    public void sendEvent(Object parameters) {
        mReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("NativeCallRN", parameters);
    }

    public void sendResultToRN(String method, Map<String, Object> result) {
        WritableMap rnMap = Arguments.createMap();
        rnMap.putString("method", method); // 返回的方法名
        rnMap.putMap("result", ReactMapConverter.toWritableMap(result)); // 转换后的嵌套Map
        sendEvent(rnMap);
    }


    public void sendResultToRN2(String method, String pageId, Map<String, Object> result) {
        WritableMap rnMap = Arguments.createMap();
        rnMap.putString("method", method); // 返回的方法名
        // pageId is left out when null or empty, so JS then receives only method and result.
        if(!TextUtils.isEmpty(pageId))
            rnMap.putString("pageId", pageId); // 页面 ID
        rnMap.putMap("result", ReactMapConverter.toWritableMap(result)); // 转换后的嵌套Map
        sendEvent(rnMap);
    }

    @Override
    public String getName() {
        return "NativeBridgeModule";
    }
}
