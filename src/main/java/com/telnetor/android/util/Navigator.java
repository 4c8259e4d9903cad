/*
 * Builds a VIEW intent for an app link and aims it at this app only. A web address is first
 * wrapped as the web page's link, with the address URL-encoded as its url parameter. Any failure
 * is logged, not thrown.
 */
package com.telnetor.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;

/** Opens a link of the app; a web address opens in the app's web page (telnetor://web?url=…). */
public class Navigator {

    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Any text starting with http is wrapped, https included. The encoding keeps the
            // address's own ? and & inside the single url parameter.
            if (url.startsWith("http")) {
                url = "telnetor://web?url=" + URLEncoder.encode(url, "UTF-8");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(context.getPackageName());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("open " + url + ": " + e);
        }
    }
}
