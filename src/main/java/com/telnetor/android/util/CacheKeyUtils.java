package com.telnetor.android.util;

/** Same role as EncodeUtils: a URL's disk-cache key. */
public class CacheKeyUtils {

    public static String toKey(String url, String charset) {
        return EncodeUtils.encode(url, charset);
    }
}
