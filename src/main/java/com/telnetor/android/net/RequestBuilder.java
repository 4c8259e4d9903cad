/*
 * Provides a fluent builder that collects a path, method, response class, listener, params and
 * error callback, then produces a GsonRequest aimed at the current server URL. build tags each
 * request with the context's class name, so callers can cancel by that tag. The built-in error
 * listener detects an ApiError, either directly or as the cause, and forwards errors to
 * errorCallback when one is set.
 */
package com.telnetor.android.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ServerConfig;

import java.util.Map;

public class RequestBuilder<T> {

    public enum HttpMethod {
        /**
         * Codes 0 and 1 are the values Volley's Request.Method uses for GET and POST.
         */
        GET(0), POST(1);

        public final int code;

        HttpMethod(int code) {
            this.code = code;
        }
    }

    private Class<T> responseClass;

    private String path;
    private HttpMethod method;
    private Response.Listener listener;
    private GsonRequest.ErrorCallback errorCallback;
    private Context context;
    private Map<String, String> params;

    public static <T> RequestBuilder<T> create(Context context) {
        return new RequestBuilder<T>(context) {
        };
    }

    private RequestBuilder(Context context) {
        this.context = context;
    }

    public <T> GsonRequest<T> build() {
        String host = ServerConfig.getInstance().getCurrentUrl();

        // Path must be set before build, or startsWith throws. For example, "user/info" becomes
        // "/user/info".
        String normalizedPath = path.startsWith("/") ? path : "/" + path;

        // The URL always ends with "?" and nothing after it, since params are never added to the
        // query. For example, host H with "/user/info" gives H + "/user/info?".
        StringBuilder sb = new StringBuilder().append(host).append(normalizedPath).append("?");
        String m = sb.toString();

        GsonRequest request = new GsonRequest(method.code, m, responseClass, listener, errorListener);
        request.setTag(context.getClass().getName());
        String p="";
        // POST sends params as the form body and requires them to be non-null, or the loop throws.
        // The string p is only for logging: a map holding a=1 and b=2 logs "a=1&b=2", in map
        // order.
        if (method == HttpMethod.POST) {
            request.setParams(params);
                for(Map.Entry<String,String> entry:params.entrySet()){
                    if(!"".equals(p)){
                        p+="&";
                    }
                    p+=entry.getKey();
                    p+="="+entry.getValue();
                }
        }
        Logger.info("请求"+request.getUrl());
        Logger.info("参数:"+p);
        return request;
    }


    public <T> RequestBuilder setListener(Response.Listener<T> listener) {
        this.listener = listener;

        return this;
    }

    public RequestBuilder setErrorCallback(GsonRequest.ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    public RequestBuilder setMethod(HttpMethod method) {
        this.method = method;

        return this;
    }

    public RequestBuilder setResponseClass(Class<T> responseClass) {
        this.responseClass = responseClass;

        return this;
    }

    public RequestBuilder setPath(String path) {

        this.path = path;

        return this;
    }

    public RequestBuilder setParams(Map<String, String> params) {
        this.params = params;

        return this;
    }

    /**
     * Reads errorCallback when an error arrives rather than when build runs, so setErrorCallback
     * still takes effect after build.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

            Logger.info("===volleyError===" + volleyError);
            if (volleyError instanceof ApiError) {

                if (errorCallback != null) {
                    errorCallback.onError(volleyError);
                } else {
                    volleyError.getMessage();

                }
                return;
            } else if (volleyError.getCause() instanceof ApiError) {

                if (errorCallback != null) {
                    errorCallback.onError((ApiError) volleyError.getCause());
                } else {
                    volleyError.getCause().getMessage();
                }
                return;

            } else {


                if (errorCallback != null) {
                    errorCallback.onError(volleyError);
                }
            }

        }
    };

}
