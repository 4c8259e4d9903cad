/*
 * Sends Retrofit calls and turns their outcomes into HttpResponse callbacks. request(Object, Call,
 * HttpResponse) checks connectivity, keys the call by tag plus URL, registers the call and the
 * callback with RequestManager, then enqueues it. The Retrofit callback routes to onSuccess or
 * onFailed. Both clear the URL key and call back only if the callback is still reachable and still
 * registered under the tag. Broadcasts go through BaseApplicationLike's context, so it must be set
 * first.
 */
package com.rennorel.android.network;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.bean.JsonResponse;
import com.rennorel.android.network.disposer.AllowBodyNullHttpResponse;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.disposer.ResponseInterceptor;
import com.rennorel.android.network.network.NetworkUtils;
import com.rennorel.android.network.utils.RequestManager;
import com.rennorel.android.utils.json.GsonFactoryUtil;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ErrorLogger;

public class HttpUtil {

    /**
     * The URL key is removed first, even when callback is null, so a response whose callback was
     * dropped still clears its RequestManager entry.
     */
    private static <T, E> void onSuccess(String url, Response<E> response, HttpResponse<T> callback) {
        RequestManager.getInstance().removeRequest(url);
        if (callback != null) {
            // A null response is reported as HTTP_RESPONSE_ERROR before logging, because
            // printResponseLogs dereferences it.
            if (response == null) {
                callback.onFailure(new HttpCode(HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getCode(), HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getMessage()));
                return;
            } else {
                printResponseLogs(response);
            }

            if (response.isSuccessful()) {
                ErrorLogger.log("==response.body()="+response.body());
                // A null body counts as success only for AllowBodyNullHttpResponse callbacks; such
                // a callback then fails both instanceof checks and gets onSuccess(null).
                if (response.body() == null && !(callback instanceof AllowBodyNullHttpResponse)) {
                    callback.onFailure(new HttpCode(HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getCode(), HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getMessage()));
                } else {
                    if (response.body() instanceof JsonResponse) {
                        JsonResponse json = (JsonResponse) response.body();

                        // The code arrives as a String; null or non-numeric text such as "abc"
                        // throws NumberFormatException, leaving code at 0 so it lands in the
                        // generic failure branch.
                        int code = 0;
                        try {
                            code = Integer.parseInt(json.code);
                        } catch (NumberFormatException e) {

                        }

                        if (code == 200) {
                            // Only the data field is handed on, with an unchecked cast to T; the
                            // envelope is dropped.
                            callback.onSuccess((T) json.data);
                        } else if (code == 201) {
                            // Codes 201 and 212 broadcast an app-wide action before reporting
                            // failure, and skip the toast that the generic branch shows.
                            Intent intent = new Intent();
                            intent.setAction("login_action");
                            BaseApplicationLike.getApplicationContext().sendBroadcast(intent);

                            callback.onFailure(new HttpCode(code, json.message));
                        } else if (code == 212) {
                            Intent intent = new Intent();
                            intent.setAction("update_action");
                            BaseApplicationLike.getApplicationContext().sendBroadcast(intent);

                            callback.onFailure(new HttpCode(code, json.message));
                        } else {
                            // Any other code, including 0 from a failed parse, shows the server
                            // message as a toast when it is non-empty.
                            if (!TextUtils.isEmpty(json.message)) {
                                ToastUtils.show(json.message);
                            }
                            callback.onFailure(new HttpCode(code, json.message));
                        }
                    } else if(response.body() instanceof JsonObject){
                        JsonObject json = (JsonObject) response.body();
                        String errmsg="";
                        try {
                            // A missing "message" makes get return null and getAsString throw; the
                            // catch leaves errmsg empty.
                            errmsg=json.get("message").getAsString();
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        // Without a "code" member, the object is treated as plain data and
                        // succeeds.
                        if(!json.has("code")){
                            callback.onSuccess((T) response.body());
                        }else{

                            int code = 0;
                            try {
                                // A code that cannot be read as an int leaves code at 0, which
                                // leads to the toast-and-fail branch.
                                code = json.get("code").getAsInt();
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                            if (code == 200) {
                                callback.onSuccess((T) response.body());
                            } else if (code == 201) {
                                Intent intent = new Intent();
                                intent.setAction("login_action");
                                BaseApplicationLike.getApplicationContext().sendBroadcast(intent);

                                callback.onFailure(new HttpCode(code, errmsg));
                            }else if (code == 212) {
                                Intent intent = new Intent();
                                intent.setAction("update_action");
                                BaseApplicationLike.getApplicationContext().sendBroadcast(intent);

                                callback.onFailure(new HttpCode(code, errmsg));
                            }else {
                                if (!TextUtils.isEmpty(errmsg)) {
                                    ToastUtils.show(errmsg);
                                }
                                callback.onFailure(new HttpCode(code, errmsg));
                            }
                        }
                    } else{
                        // Any other body type is passed through unchanged as success.
                        callback.onSuccess((T) response.body());
                    }
                }
            } else {
                // A non-2xx status is mapped to an HttpCode from the raw response by
                // ResponseInterceptor.
                callback.onFailure(ResponseInterceptor.handleResponse(response));
            }
        }
    }

    /**
     * Transport errors, including timeouts and cancelled calls, are converted by
     * ResponseInterceptor; the key is cleared just as in onSuccess.
     */
    private static <T> void onFailed(String url, Throwable t, HttpResponse<T> callback) {
        RequestManager.getInstance().removeRequest(url);
        if (callback != null) {
            callback.onFailure(ResponseInterceptor.commonErrorIntercept(t));
        }
    }

    /**
     * Logs method, URL and status. On success the body is serialised with Gson; on a failed status
     * the errorBody object is serialised instead.
     */
    private static <T> void printResponseLogs(Response<T> result) {
        ErrorLogger.log("================== retrofit begin ===================");
        ErrorLogger.logDetail("|| Request/TYPE : " + result.raw().request().method());
        ErrorLogger.logDetail("|| Request/URL : " + result.raw().request().url().toString());
        ErrorLogger.logDetail("|| Response/code : " + result.code());
        ErrorLogger.logDetail("|| Response/toString : " + result.toString());
        if (result.isSuccessful()) {
            if (result.body() != null) {
                ErrorLogger.log("|| Response/Success/Result : " + GsonFactoryUtil.getGson().toJson(result.body()));
            } else {
                ErrorLogger.log("|| Response/Success/Result : 消息体为空");
            }
        } else {
            if (result.errorBody() != null) {
                ErrorLogger.log("|| Response/Error/Result : " + GsonFactoryUtil.getGson().toJson(result.errorBody()));
            } else {
                ErrorLogger.log("|| Response/Error/Result : 消息体为空");
            }
        }
        ErrorLogger.log("======================= retrofit end =========================");
    }

    public static <T> void request(Object tag, Observable<T> loader, HttpResponse<T> cb){
        ErrorLogger.log("==request="+tag);
    }

    public static <T> void request(Activity activity, String tag, Call<T> call, HttpResponse<T> cb){
        ErrorLogger.log("==request="+tag);
    }

    /**
     * The tag scopes both the URL key and the callback registration. For example, tag "Main" with
     * URL string "u" gives urlKey "Mainu", so the same endpoint called under two tags is tracked
     * separately.
     */
    public static <T, E> void request(Object tag, Call<E> call, HttpResponse<T> cb) {
        ErrorLogger.log("==request="+tag);
        // When offline, the call is never enqueued. A toast is shown, and cb gets
        // HTTP_ERROR_CONNECT at once without RequestManager being touched.
        if(!NetworkUtils.isConnected(BaseApplicationLike.getApplicationContext())){
            HttpCode.HttpEnum httpEnum = HttpCode.HttpEnum.HTTP_ERROR_CONNECT;
            ToastUtils.show(httpEnum.getMessage());
            cb.onFailure(new HttpCode(httpEnum.getCode(), httpEnum.getMessage()));
        }else{
            String kye = tag.toString();
            final String urlKey = kye + call.request().url().toString();
            ErrorLogger.log("==urlKey="+urlKey);
            ErrorLogger.log("==setTag="+kye);
            // Asks RequestManager to cancel whatever is stored under urlKey before the new call
            // takes that key.
            cancelRequest(urlKey);
            RequestManager.getInstance().addRequest(urlKey, call);

            ErrorLogger.log("==call="+call.request());
            // The callback is registered under the bare tag, not urlKey; hasCallback later checks
            // this same pair.
            RequestManager.getInstance().addCallback(kye, cb);
            // Only a weak reference is captured by the anonymous callback, so the pending call
            // does not keep cb reachable.
            WeakReference<HttpResponse<T>> reference = new WeakReference<>(cb);
            call.enqueue(new Callback<E>() {
                @Override
                public void onResponse(Call<E> call, Response<E> response) {
                    HttpResponse<T> cb = reference.get();
                    // cb is invoked only if it has not been collected and is still registered
                    // under kye; otherwise onSuccess gets null and only clears the URL key.
                    boolean hasCallback = cb != null && RequestManager.getInstance().hasCallback(kye, cb);
                    onSuccess(urlKey, response, hasCallback ? cb : null);
                    // Removal follows delivery, so the pair is deregistered once this call
                    // completes.
                    RequestManager.getInstance().removeCallback(kye, cb);
                }

                @Override
                public void onFailure(Call<E> call, Throwable t) {
                    HttpResponse<T> cb = reference.get();
                    boolean hasCallback = cb != null && RequestManager.getInstance().hasCallback(kye, cb);
                    onFailed(urlKey, t, hasCallback ? cb : null);
                    RequestManager.getInstance().removeCallback(kye, cb);
                }
            });
        }

    }

    /**
     * Cancels by the same tag-plus-URL key that request builds.
     */
    public static void cancelRequest(String urlKey) {
        RequestManager.getInstance().cancelRequest(urlKey);
    }
}
