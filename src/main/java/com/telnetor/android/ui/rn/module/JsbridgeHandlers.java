/*
 * Implements the native actions that React Native pages call, each as a static method that takes
 * the page's parameter map and its callback. Parameters are read through getString, which turns
 * missing keys into empty strings. Every handler answers through answer, which converts a Java map
 * with ReactMapConverter before invoking the callback. Navigation goes through open, which routes
 * http links to the app's web scheme and starts intents from the top activity when there is one.
 * The asynchronous handlers, post and the IM calls, answer from their library callbacks rather
 * than before returning.
 */
package com.telnetor.android.ui.rn.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.qiyukf.unicorn.api.ConsultSource;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.biz.database.HistoryDaoProvider;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.app.AppConfig;
import com.telnetor.android.app.CBKApplication;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.KefuLauncher;
import com.telnetor.android.ui.rn.ExpoActivity;
import com.telnetor.android.util.PermissionUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The native side of the React Native bridge: JsbridgeModule hands each RNCallNative method here,
 * and each handler answers the page through its callback with a result map.
 */
public class JsbridgeHandlers {

    /**
     * The application object serves as the context for preferences, permission checks, broadcasts
     * and activities started outside any activity.
     */
    private static Context context() {
        return CBKApplication.getInstance();
    }

    /**
     * Reads through toHashMap, where JavaScript numbers arrive as Double, so a number 1 comes back
     * as "1.0". A null map or a missing key yields an empty string, which callers test with
     * TextUtils.isEmpty.
     */
    private static String getString(ReadableMap params, String key) {
        Object value = params == null ? null : params.toHashMap().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * A null callback means the page asked for no answer. A React Native callback can be invoked
     * only once, so each path through a handler calls answer a single time.
     */
    private static void answer(Callback callback, Map<String, Object> result) {
        if (callback != null) {
            callback.invoke(ReactMapConverter.toWritableMap(result));
        }
    }

    /**
     * Wraps one key and its value in a map for the common single-result answer.
     */
    private static void answer(Callback callback, String key, Object value) {
        Map<String, Object> result = new HashMap<>();
        result.put(key, value);
        answer(callback, result);
    }

    /** Opens a link the way the rest of the app does: http(s) pages go to the web view. */
    private static void open(String url) {
        if (url.startsWith("http")) {
            url = "telnetor://web?url=" + URLEncoder.encode(url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            context().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The version is a fixed string here, not read from the package.
     */
    public static void getDeviceInfo(ReadableMap params, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        result.put("platform", "android");
        result.put("brand", Build.BRAND);
        result.put("model", Build.MODEL);
        result.put("systemVersion", Build.VERSION.RELEASE);
        result.put("version", "6.0.0");
        answer(callback, result);
    }

    /**
     * Finishes whatever activity is in front, and answers success even when there was none to
     * finish.
     */
    public static void back(ReadableMap params, Callback callback) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null) {
            activity.finish();
        }
        answer(callback, "result", "success");
    }

    public static void push(ReadableMap params, Callback callback) {
        String url = getString(params, "url");
        if (!TextUtils.isEmpty(url)) {
            open(url);
        }
        // Failure only means the url was empty; whether the link could actually be opened is not
        // reported.
        answer(callback, "result", TextUtils.isEmpty(url) ? "failure" : "success");
    }

    public static void trackEvent(ReadableMap params, Callback callback) {
        HashMap<String, Object> props = params == null ? new HashMap<>() : params.toHashMap();
        // eventName is taken out of the map, so the remaining keys are sent as the event's
        // properties.
        Object event = props.remove("eventName");
        AnalyticsTracker.getInstance().track(String.valueOf(event), props);
        answer(callback, "result", "success");
    }

    public static void startTrackTime(ReadableMap params, Callback callback) {
        AnalyticsTracker.getInstance().trackTimerStart(getString(params, "eventName"));
        answer(callback, "result", "success");
    }

    public static void endTrackTime(ReadableMap params, Callback callback) {
        // Uses the same split as trackEvent: the timer started under this eventName is ended, with
        // the rest of the map as its properties.
        HashMap<String, Object> props = params == null ? new HashMap<>() : params.toHashMap();
        Object event = props.remove("eventName");
        AnalyticsTracker.getInstance().trackTimerEnd(String.valueOf(event), props);
        answer(callback, "result", "success");
    }

    public static void getRequestHeader(ReadableMap params, Callback callback) {
        Map<String, Object> header = new HashMap<>();
        // Only preferences holding a non-empty value are included, so a page sees no cityId key at
        // all when none is stored.
        for (String key : new String[]{"cityName", "cityId", "lat", "lng"}) {
            String value = PrefsUtils.getString(context(), key, "", null);
            if (!TextUtils.isEmpty(value)) {
                header.put(key, value);
            }
        }
        header.put("platform", "android");
        header.put("version", "6.0.0");
        AccountService account = CBKApplication.getInstance().getAccountService();
        // The token is added only for a logged-in account; a missing account service counts as
        // logged out.
        if (account != null && account.isLogin()) {
            header.put("token", account.getToken());
        }
        // The header map is nested under "header", and ReactMapConverter turns it into a nested
        // JavaScript object.
        answer(callback, "header", header);
    }

    /** Posts the page's form to the app's server through the app's own client, answering with the reply. */
    public static void post(ReadableMap params, Callback callback) {
        HashMap<String, Object> values = params.toHashMap();
        String url = getString(params, "url");
        // A relative url gets the API base prepended, so "/shop/list" becomes AppConfig.apiBaseUrl
        // + "/shop/list".
        if (!url.startsWith("http")) {
            url = AppConfig.apiBaseUrl + url;
        }
        FormBody.Builder form = new FormBody.Builder();
        // Only a nested map under "params" is sent. Each value goes out as its String.valueOf
        // text, so a number 2 from JavaScript is sent as "2.0".
        if (values.get("params") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) values.get("params")).entrySet()) {
                form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        OkHttpClient client = RetrofitUtil.getOkHttpClientInstance();
        // Falls back to a plain client when the app's shared client is not available.
        if (client == null) {
            client = new OkHttpClient();
        }
        // enqueue returns at once, and the page is answered from OkHttp's background thread when
        // the call ends.
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, "result", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Map<String, Object> result = new HashMap<>();
                // A non-2xx reply is still read, so the page gets "failure" together with the body
                // in data.
                result.put("result", response.isSuccessful() ? "success" : "failure");
                try {
                    result.put("data", response.body() == null ? "" : response.body().string());
                } catch (IOException e) {
                    // A body that cannot be read is reported as a failure, and the return keeps
                    // the callback from being invoked a second time.
                    onFailure(call, e);
                    return;
                }
                answer(callback, result);
            }
        });
    }

    /** Clears the search history that the search screen keeps. */
    public static void clearSearchKey(ReadableMap params, Callback callback) {
        RuntimeExceptionDao historyDao = HistoryDaoProvider.getHistoryDao(context());
        // Deletes every row by first loading all of them and then passing that collection to
        // delete.
        historyDao.delete(historyDao.queryForAll());
        answer(callback, "result", "success");
    }

    public static void login(ReadableMap params, Callback callback) {
        AccountService account = CBKApplication.getInstance().getAccountService();
        // The login screen is opened and failure is answered at once, so the page is not told the
        // outcome of the login itself.
        if (account == null || !account.isLogin()) {
            open("telnetor://login");
            answer(callback, "result", "failure");
        } else {
            answer(callback, "result", "success");
        }
    }

    /** Opens the city picker as the web pages do (request 96); the RN screen sends the pick to JS as "getCity". */
    public static void getCity(ReadableMap params, Callback callback) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://exist_city"));
            String type = getString(params, "type");
            // type arrives as the text of a Double, such as "1.0", so it is parsed as a double and
            // cut to the int 1. An empty type selects 0.
            intent.putExtra("cityType", TextUtils.isEmpty(type) ? 0 : (int) Double.parseDouble(type));
            activity.startActivityForResult(intent, 96);
        }
        // Failure means no activity was in front to start the picker from.
        answer(callback, "result", activity == null ? "failure" : "success");
    }

    /** The page's share fields under the names the share screen (telnetor://share) reads, as the web pages send them. */
    private static final String[][] SHARE_FIELDS = {{"title", "title"}, {"momentsTitle", "momentsTitle"}, {"url", "shareUrl"},
            {"comment", "desc"}, {"image", "iconUrl"}, {"picUrl", "picUrl"}, {"wbImage", "wbImage"}, {"wbContent", "wbContent"},
            {"miniProName", "miniProName"}, {"miniProPath", "miniProPath"}, {"miniProHdImage", "miniProHdImage"}, {"copyText", "copyText"}};

    public static void share(ReadableMap params, Callback callback) {
        Uri.Builder link = Uri.parse("telnetor://share").buildUpon();
        // Each page field that is present and non-empty is appended under the share screen's name,
        // for example url as shareUrl and comment as desc. Empty fields are left out, and
        // appendQueryParameter encodes the values.
        for (String[] field : SHARE_FIELDS) {
            String value = getString(params, field[0]);
            if (!TextUtils.isEmpty(value)) {
                link.appendQueryParameter(field[1], value);
            }
        }
        open(link.build().toString());
        answer(callback, "result", "success");
    }

    private static boolean hasLocationPermission() {
        // Only fine location is checked, so coarse-only permission counts as off.
        return context().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void getLocationPermissionStatus(ReadableMap params, Callback callback) {
        answer(callback, "result", hasLocationPermission() ? "on" : "off");
    }

    /** The RN screen locates the user and sends the place to JS as "requireGeo"; elsewhere the last place is given. */
    public static void requireGeo(ReadableMap params, Callback callback) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof ExpoActivity) {
            ((ExpoActivity) activity).checkLocationPermission();
        }
        Map<String, Object> result = new HashMap<>();
        // The answer goes out immediately. lat and lng are therefore the stored preferences, or
        // empty strings when none are stored, and not the result of the locate started above.
        result.put("result", hasLocationPermission() ? "success" : "failure");
        result.put("lat", PrefsUtils.getString(context(), "lat", "", null));
        result.put("lng", PrefsUtils.getString(context(), "lng", "", null));
        answer(callback, result);
    }

    private static void openAppSettings() {
        // Opens this app's system details page; openLocationPermission and openSysNotify both land
        // here.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context().getPackageName()));
        context().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openLocationPermission(ReadableMap params, Callback callback) {
        openAppSettings();
        answer(callback, "result", "success");
    }

    public static void getKefuConversation(ReadableMap params, Callback callback) {
        // The number type of the count decides, in ReactMapConverter, whether it reaches
        // JavaScript as an int or as a double.
        answer(callback, "unReadCnt", KefuLauncher.getUnreadCount());
    }

    public static void checkSysNotifyStatus(ReadableMap params, Callback callback) {
        answer(callback, "result", PermissionUtils.isEnabled(context()) ? "on" : "off");
    }

    public static void openSysNotify(ReadableMap params, Callback callback) {
        openAppSettings();
        answer(callback, "result", "success");
    }

    public static void getStringData(ReadableMap params, Callback callback) {
        // An unset value is answered as an empty string under data.
        answer(callback, "data", PrefsUtils.getString(context(), getString(params, "key"), "", null));
    }

    public static void saveStringData(ReadableMap params, Callback callback) {
        // Values are stored as text, so a number from the page is saved in a form such as "3.0".
        PrefsUtils.putString(context(), getString(params, "key"), getString(params, "value"), null);
        answer(callback, "result", "success");
    }

    /** Customer service opens the same way as from the web pages ("kfChat" there). */
    public static void kfChat(ReadableMap params, Callback callback) {
        // The consult screen needs an activity to start from; without one, nothing opens and
        // failure is answered.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null) {
            KefuLauncher.openConsult(activity, getString(params, "showImage"), "蓝鲸客服", new ConsultSource(null, "蓝鲸客服", null));
        }
        answer(callback, "result", activity == null ? "failure" : "success");
    }

    /**
     * Shared by the clear-unread and delete calls. On success, the unread badge is told to refresh
     * before the page is answered; any IM error answers failure.
     */
    private static V2TIMCallback answerWhenDone(Callback callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // setPackage limits the broadcast to receivers inside this app.
                context().sendBroadcast(new Intent("refresh_message_count2").setPackage(context().getPackageName()));
                answer(callback, "result", "success");
            }

            @Override
            public void onError(int code, String desc) {
                answer(callback, "result", "failure");
            }
        };
    }

    public static void imClearUnreadMessageCount(ReadableMap params, Callback callback) {
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(getString(params, "conversationID"), 0, 0,
                answerWhenDone(callback));
    }

    public static void imGetConversationDrafts(ReadableMap params, Callback callback) {
        V2TIMManager.getConversationManager().getConversation(getString(params, "conversationID"), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                answer(callback, "draftText", conversation.getDraftText());
            }

            @Override
            public void onError(int code, String desc) {
                // An error answers an empty draftText, so the page receives the same key on both
                // paths.
                answer(callback, "draftText", "");
            }
        });
    }

    public static void imDeleteConversation(ReadableMap params, Callback callback) {
        V2TIMManager.getConversationManager().deleteConversation(getString(params, "conversationID"), answerWhenDone(callback));
    }

    /** The message tab's badge is counted again (IndexActivity listens for this). */
    public static void updateUnreadCount(ReadableMap params, Callback callback) {
        // Sent only inside this app, as in answerWhenDone, and answered without waiting for the
        // recount.
        context().sendBroadcast(new Intent("refresh_message_count2").setPackage(context().getPackageName()));
        answer(callback, "result", "success");
    }
}
