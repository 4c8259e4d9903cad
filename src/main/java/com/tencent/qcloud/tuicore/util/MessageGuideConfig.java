/*
 * Reads a cached JSON guide configuration from the app's "tuikit" preferences, picks one entry for
 * a page and source, and helps the user reach the app's notification settings. item walks the path
 * root, then data, pages, the page, "default", and finally the source. It returns that entry only
 * when its btnType is one of two notification-related values; any mismatch or parse error gives
 * null. notificationsEnabled reports the notification state as a nullable Boolean. openSettings
 * launches the notification settings screen and falls back to the app details screen. item reads
 * CACHE_KEY from the store that preferences opens.
 */
package com.tencent.qcloud.tuicore.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import org.json.JSONObject;

public final class MessageGuideConfig {
    /**
     * Preference key whose value item parses as the whole JSON configuration text.
     */
    public static final String CACHE_KEY = "message_guide_config";

    private MessageGuideConfig() {
    }

    /**
     * Returns null whenever any level of the path is missing. For page "p" and source "s", the
     * entry must sit at data.pages.p.default.s, or at pages.p.default.s when there is no "data"
     * wrapper.
     */
    public static JSONObject item(Context context, String page, String source) {
        try {
            String text = preferences(context).getString(CACHE_KEY, "");
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            JSONObject root = new JSONObject(text);
            // A missing "code" is accepted; only a present code other than 200 rejects the cache.
            if (root.has("code") && root.optInt("code") != 200) {
                return null;
            }
            // Handles both a wrapped response and a bare object. If "data" exists but is not an
            // object, optJSONObject yields null and the check below rejects it.
            JSONObject data = root.has("data") ? root.optJSONObject("data") : root;
            // optString returns an empty string for a missing field, so both platform and client
            // must be present and match exactly.
            if (data == null || !"cbk".equals(data.optString("platform")) || !"app".equals(data.optString("client"))) {
                return null;
            }
            JSONObject pages = data.optJSONObject("pages");
            JSONObject appPage = pages == null ? null : pages.optJSONObject(page);
            JSONObject groups = appPage == null ? null : appPage.optJSONObject("default");
            JSONObject item = groups == null ? null : groups.optJSONObject(source);
            if (item == null) {
                return null;
            }
            String btnType = item.optString("btnType");
            // Entries whose btnType is anything else, including empty, are treated as absent.
            if ("checkSysNotify".equals(btnType) || "openNotificationSettings".equals(btnType)) {
                return item;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Boxed Boolean: null means the lookup threw, which is distinct from false (notifications
     * off).
     */
    public static Boolean notificationsEnabled(Context context) {
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            return null;
        }
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent();
        // Both branches use the same action and differ only in extras. API 26 and up read the
        // package from "android.provider.extra.APP_PACKAGE"; older releases read "app_package" and
        // "app_uid".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Fallback when the notification screen cannot be launched: the app details page,
            // addressed by a package: URI.
            Intent detailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
            if (!(context instanceof android.app.Activity)) {
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A second failure is swallowed, so the method may end without showing any screen.
            try {
                context.startActivity(detailIntent);
            } catch (Exception ignored) {
            }
        }
    }

    public static SharedPreferences preferences(Context context) {
        // Goes through the application context, so every caller gets the same private "tuikit"
        // file whatever context it passes.
        return context.getApplicationContext().getSharedPreferences("tuikit", Context.MODE_PRIVATE);
    }
}
