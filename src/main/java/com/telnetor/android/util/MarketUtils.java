package com.telnetor.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/** Opens the app's page in an installed app store, the preferred ones first. */
public class MarketUtils {

    /**
     * The first installed store among the preferred packages, in their order, or null when none of
     * them is installed.
     */
    public static String getMarketName(Context context, List<String> preferMarkets) {
        if (preferMarkets == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        for (String market : preferMarkets) {
            if (TextUtils.isEmpty(market)) {
                continue;
            }
            try {
                pm.getPackageInfo(market, 0);
                return market;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }

    /** market://details for the package, in a preferred store when one is installed. */
    public static void openAppStore(Context context, String packageName, List<String> preferMarkets) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        String market = getMarketName(context, preferMarkets);
        if (market != null) {
            intent.setPackage(market);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("未找到应用市场");
        }
    }

    public static void openMarket(Context context, String packageName, List<String> preferMarkets) {
        openAppStore(context, packageName, preferMarkets);
    }
}
