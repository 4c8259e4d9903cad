// Stand-in for the AMap SDK (maps, location, search; the served jars need the native map engine and
// AMap's servers): a blank map that keeps its camera and markers, a location client that reports no
// fix, and searches that report the service as unreachable.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

/** Delivers a search's failure later on the main thread, as the SDK delivers its answers. */
public final class SearchUnavailable {

    /** AMap's code for a search that could not reach its server. */
    public static final int CODE = 1804;

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
