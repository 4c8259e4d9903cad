/*
 * Defines a Volley request that sends app identification headers and decodes the server's JSON
 * envelope, whose "code" field decides between success and error. On code 200, the "data" member
 * is mapped with Gson into responseClass. Any other code becomes an ApiError carrying the server's
 * "message". Headers combine a fixed set, built once when the class loads, with the token, push id
 * and location, which are read on every call. Form parameters are whatever setParams stored;
 * RequestBuilder supplies them only for POST.
 */
package com.telnetor.android.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

    private Gson gson;
    private Response.Listener<T> listener;
    private Map<String, String> params;
    private Class<T> responseClass;
    /**
     * Built once in the static block and unmodifiable, so device values are captured at class
     * load. ImageUploadRequest copies this map too.
     */
    public static Map<String, String> commonHeaders;

    static {
        Map<String, String> headers = new HashMap<String, String>();
        ScreenUtil deviceInfo = ScreenUtil.getInstance();
        headers.put("x-app-uuid", deviceInfo.getAppUuid());
        headers.put("x-app-version", deviceInfo.getAppVersion());
        headers.put("x-app-platform", "android");
        headers.put("User-Agent", deviceInfo.getUserAgent());

        commonHeaders = Collections.unmodifiableMap(headers);
    }


    public GsonRequest(int method, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.responseClass = clazz;
        this.listener = listener;

        CBKApplication app = CBKApplication.getInstance();
        this.gson = app.getGson();
    }

    /**
     * Package-private so RequestBuilder can set it. When it is left null, Volley sends no form
     * body.
     */
    void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return this.params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copies the shared headers into a new map each call, because commonHeaders cannot be
        // modified. Token, push id, lat and lng are read fresh, so a login made after the request
        // was built is still sent.
        Map<String, String> headers = new HashMap<String, String>(commonHeaders);
        CBKApplication app = CBKApplication.getInstance();
        if (app != null && app.getAccountService().getToken() != null) {
            headers.put("x-app-token", app.getAccountService().getToken());
        }
        if(app!=null&&!TextUtils.isEmpty(AppPreferences.getInstance(app).getString("jpush_registerid", ""))){
            headers.put("x-app-pushid",AppPreferences.getInstance(app).getString("jpush_registerid", ""));
        }
        String lat=AppPreferences.getInstance(app).getString("lat","");
        if(app!=null&&!TextUtils.isEmpty(lat)){
            headers.put("x-app-lat",lat+"");
        }
        String lng=AppPreferences.getInstance(app).getString("lng","");
        if(app!=null&&!TextUtils.isEmpty(lng)){
            headers.put("x-app-lng",lng+"");
        }
        return headers;
    }

    /**
     * 设置请求超时为5秒 失败后重试1次
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        // Under Volley's backoff formula, the retry's timeout grows by 5000 × 1.0 to 10000 ms. A
        // dead connection can therefore take about 15 s before the error listener runs.
        return new DefaultRetryPolicy(
                5000,
                1,
                1.0f);
    }

    /**
     * Lets RequestBuilder hand Volley errors, or an unwrapped ApiError, to callers.
     */
    public interface ErrorCallback {
        void onError(VolleyError volleyError);
    }


    /**
     * Runs on Volley's worker thread. The charset comes from the response Content-Type and
     * defaults to UTF-8.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

            Logger.info("======json===" + json);
            JsonParser parser = new JsonParser();

            // A top-level array or primitive fails this cast. The generic catch then turns that
            // ClassCastException into a ParseError.
            JsonObject root = (JsonObject) parser.parse(json);

            // A missing "code" member throws NullPointerException, which also ends as ParseError.
            int code = root.getAsJsonPrimitive("code").getAsInt();

            switch (code) {
                case 200:
                    JsonElement data = root.get("data");

                    T t = null;
                    if (data.isJsonObject()) {

                        t = gson.fromJson(data, responseClass);

                    } else if (data.isJsonArray()) {

                        // Array data is accepted only when responseClass is a List type. Since a
                        // raw Class is passed, Gson has no element type to guide mapping.
                        if (!List.class.isAssignableFrom(responseClass)) {
                            throw new RuntimeException("invalid type:"+responseClass.getName());
                        }

                        t = gson.fromJson(data, responseClass);

                    } else if (data.isJsonPrimitive()) {
                        JsonPrimitive value = data.getAsJsonPrimitive();

                        // Only Boolean targets read primitive data: true with Boolean.class gives
                        // TRUE. A number or string with any other class becomes a successful null
                        // result.
                        if (responseClass == Boolean.class) {
                            t = (T) (Boolean.valueOf(value.getAsBoolean()));

                        } else {

                            t = null;

                        }

                    }else if(data.isJsonNull()){
                        t=null;
                    }else{
                        throw new RuntimeException("this should not happend");
                    }
                    // The cache entry is derived from the response headers, so Volley's cache
                    // rules follow the server's caching headers.
                    result = Response.success(t,
                            HttpHeaderParser.parseCacheHeaders(response));

                    break;
                default:
                    // Non-200 replies must carry "message". Without it, a NullPointerException
                    // turns the reply into ParseError instead of ApiError.
                    String message = root.getAsJsonPrimitive("message").getAsString();
                    ApiError apiError = new ApiError(code, message);
                    result = Response.error(apiError);

                    break;
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            Logger.info("======e===" + e);
            result = Response.error(new ParseError(response));
        }

        return result;
    }
}
