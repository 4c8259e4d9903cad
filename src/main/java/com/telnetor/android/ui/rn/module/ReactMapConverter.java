/*
 * Copies a Java map into a React Native WritableMap entry by entry, recursing into nested maps so
 * that a map of maps reaches JavaScript as nested objects.
 */
package com.telnetor.android.ui.rn.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

/**
 * Turns a Java map (nested maps included) into the map that React Native hands to JavaScript.
 */
public class ReactMapConverter {

    public static WritableMap toWritableMap(Map<String, Object> map) {
        WritableMap result = Arguments.createMap();
        // A null map gives an empty map rather than null, so callers can always invoke the
        // callback with the result.
        if (map == null) {
            return result;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                result.putNull(entry.getKey());
            } else if (value instanceof Boolean) {
                result.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                result.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Number) {
                result.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Map) {
                result.putMap(entry.getKey(), toWritableMap((Map<String, Object>) value));
            } else {
                result.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return result;
    }
}
