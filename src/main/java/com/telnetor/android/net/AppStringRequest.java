/*
 * Volley string request used for the app's HTTP calls: each instance is tagged with its URL, gets
 * a fixed timeout and retry policy, and sends the form map given to setParams. Headers are rebuilt
 * on each send from a shared device set plus the session token, push id, latitude, longitude and
 * city id held in preferences at that moment. Replies are decoded with a UTF-8 fallback.
 */
package com.telnetor.android.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppStringRequest extends com.android.volley.toolbox.StringRequest {

    private Map<String, String> params;//请求params参数
    /**
     * Built once when the class loads, from ScreenUtil values, then made read-only; each request
     * copies it instead of editing it.
     */
    private static Map<String, String> commonHeaders;// 公共的headers
    static {
        Map<String, String> h = new HashMap<String, String>();
        ScreenUtil screenUtil = ScreenUtil.getInstance();
        h.put("x-app-uuid", screenUtil.getUuid());
        h.put("x-app-version", screenUtil.getVersion());
        h.put("x-app-platform", "android");
        h.put("User-Agent", screenUtil.getUserAgent());
        commonHeaders = Collections.unmodifiableMap(h);
    }

    public AppStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // Using the URL as tag lets callers drop every pending request to that URL with
        // RequestQueue.cancelAll(url).
        setTag(url);
        // 10 s first timeout, one retry, backoff multiplier 1: Volley grows the timeout by 10 s ×
        // 1, so the retry gets 20 s.
        setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * 设置自定义的请求头
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh copy on each call keeps per-user values out of the shared map.
        HashMap<String, String> headers = new HashMap<String, String>(commonHeaders);
        CBKApplication appContext = CBKApplication.getInstance();
        // The token is added when non-null; the preference-based headers below are added only when
        // non-empty.
        if (appContext != null && appContext.getAccountService().getToken() != null) {
            headers.put("x-app-token", appContext.getAccountService().getToken());
        }
        //获取jpush registerid
        if (appContext != null && !TextUtils.isEmpty(AppPreferences.getInstance(appContext).getString("jpush_registerid", ""))) {
            headers.put("x-app-pushid", AppPreferences.getInstance(appContext).getString("jpush_registerid", ""));
        }
        String lat = AppPreferences.getInstance(appContext).getString("lat", "");
        if (appContext != null && !TextUtils.isEmpty(lat)) {
            headers.put("x-app-lat", "" + lat);
        }
        String lng = AppPreferences.getInstance(appContext).getString("lng", "");
        if (appContext != null && !TextUtils.isEmpty(lng)) {
            headers.put("x-app-lng", "" + lng);
        }
        String cityId = AppPreferences.getInstance(appContext).getString("cityId", "");
        if (appContext != null && !TextUtils.isEmpty(cityId)) {
            headers.put("x-app-cityid", "" + cityId);
        }
        if (Logger.isDebugEnabled()) {
            // Logs a copy without the token, so the session credential stays out of the log.
            Map<String, String> loggedHeaders = new HashMap<String, String>(headers);
            loggedHeaders.remove("x-app-token");
            Logger.info("===headers===" + loggedHeaders);
        }
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // A reply that names no charset is read as UTF-8, not Volley's default ISO-8859-1.
        String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
        return Response.success(new String(response.data, Charset.forName(charset)), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null when setParams was never called; Volley then sends no form body.
        return params;
    }
}
