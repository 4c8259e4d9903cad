package com.telnetor.android.util;

import java.util.concurrent.ConcurrentHashMap;

/** Objects that one page hands to another, in memory for the life of the process. */
public class CacheUtils {

    private static final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    /** A null value removes the key. */
    public static void put(String key, Object value) {
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public static Object get(String key) {
        return cache.get(key);
    }
}
