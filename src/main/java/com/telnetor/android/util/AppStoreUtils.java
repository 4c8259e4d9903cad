/*
 * Hands the context, package name and preferred market list straight to MarketUtils.openAppStore.
 */
package com.telnetor.android.util;

import android.content.Context;

import java.util.List;

/** Same role as MarketUtils. */
public class AppStoreUtils {

    public static void openAppStore(Context context, String packageName, List<String> preferMarkets) {
        MarketUtils.openAppStore(context, packageName, preferMarkets);
    }
}
