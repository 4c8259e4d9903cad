/*
 * Classifies a raw OkHttp response into a Result holding one of the code constants and an optional
 * string. handleResponse maps HTTP 401 straight to UNAUTHORIZED and a null response to
 * RESPONSE_IS_NULL. Other responses go to handle, which rejects HTML and reads the body as JSON
 * whose code field picks the constant. The message, or the whole body on success, becomes the
 * string. The instance is a lazily created singleton holding the first context passed to
 * getInstance.
 */
package com.rennorel.android.network.network;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import okhttp3.Response;

import org.json.JSONObject;

import com.telnetor.android.util.ErrorLogger;

/**
 * 网络请求返回数据后，处理错误码的工具
 */

public class ResponseHandler {

    /**
     * Process request success
     */
    public static final int OK = 0;

    /**
     * Result codes 1 to 6 match the body code values of the same number in handle.
     */
    public static final int REQUEST_TIMEOUT = 1;

    public static final int FORBIDDEN = 2;

    public static final int UNAUTHORIZED = 3;

    public static final int NOT_FOUND = 4;

    public static final int ALREADY_EXISTS = 5;

    public static final int BAD_REQUEST = 6;

    /**
     * Process internal exception
     */
    public static final int INTERNAL_SERVER_ERROR = -1;

    /**
     * Process response is null
     */
    public static final int RESPONSE_IS_NULL = -2;

    /**
     * HTTP status, distinct from the UNAUTHORIZED result constant 3.
     */
    private static final int UNAUTHORIZED_CODE = 401;

    public static final String ERROR_SERVER = "1000";

    private static ResponseHandler sResponseHandler;

    private Context mContext;

    private ResponseHandler(Context context) {
        mContext = context;
    }

    /**
     * synchronized ensures one instance is created; later calls ignore their context argument.
     */
    public synchronized static ResponseHandler getInstance(Context context) {
        if (sResponseHandler == null) {
            sResponseHandler = new ResponseHandler(context);
        }
        return sResponseHandler;
    }

    public Result handleResponse(Response response) {
        // resultCode starts at 0, which equals OK, and resultString at null until set.
        Result result = new Result();
        if (response != null) {
            int code = response.code();
            ErrorLogger.Companion.log("code --> " + code);

            // A 401 returns without reading the body, so the string stays null.
            if (code == UNAUTHORIZED_CODE) {
                result.resultCode = UNAUTHORIZED;
            } else {
                result = handle(response);
            }

        } else {
            ErrorLogger.Companion.log("response is null");
            result.resultCode = RESPONSE_IS_NULL;
        }
        return result;

    }

    private Result handle(Response response) {
        Result result = new Result();
        String body = null;
        if (response != null) {
            // Checked before the body is read, so an HTML error page is never parsed and its body
            // stays unread.
            if (isContentTypeHtml(response)) {
                result.setResultCode(INTERNAL_SERVER_ERROR);
                return result;
            }
            try {
                body = response.body().string();
                JSONObject json = new JSONObject(body);
                int errorCode = json.getInt("code");
                // getInt throws when the code key is missing, which sends control to the catch.
                // A missing message reads as empty.
                String message = json.optString("message");
                // The message is kept for error codes too; for code 0 it is overwritten by the
                // full body below.
                if (!TextUtils.isEmpty(message)) {
                    result.setResultString(message);
                }

                if (errorCode == -1) {
                    result.setResultCode(INTERNAL_SERVER_ERROR);
                } else if (errorCode == 1) {
                    result.setResultCode(REQUEST_TIMEOUT);
                } else if (errorCode == 2) {
                    result.setResultCode(FORBIDDEN);
                } else if (errorCode == 3) {
                    result.setResultCode(UNAUTHORIZED);
                } else if (errorCode == 4) {
                    result.setResultCode(NOT_FOUND);
                } else if (errorCode == 5) {
                    result.setResultCode(ALREADY_EXISTS);
                } else if (errorCode == 6) {
                    result.setResultCode(BAD_REQUEST);
                } else if (errorCode == 0) {
                    // For example, {"code":0,"data":1} gives OK with that whole JSON text as the
                    // string.
                    result.setResultString(body);
                    result.setResultCode(OK);
                } else {
                    // Unlisted codes such as 7 or -2 become INTERNAL_SERVER_ERROR.
                    result.setResultCode(INTERNAL_SERVER_ERROR);
                }
            } catch (Exception e) {
                // Any parse failure, including non-JSON or a missing code key, keeps the raw body.
                // It is reported as OK only for a successful HTTP status. That body is null if
                // reading failed.
                result.setResultString(body);
                result.setResultCode(response.isSuccessful() ? OK : INTERNAL_SERVER_ERROR);
                return result;
            } finally {
                // Runs on every path, including the early return from the catch.
                ErrorLogger.Companion.log("body --> " + body);
            }
        } else {
            ErrorLogger.Companion.log("response is null");
            result.setResultString(null);
            result.setResultCode(RESPONSE_IS_NULL);
        }

        return result;
    }

    /**
     * Matches the media type anywhere in the header, ignoring case, so "text/html; charset=utf-8"
     * counts; a missing header gives false.
     */
    public static boolean isContentTypeHtml(Response response) {
        String contentType = response.header("Content-Type");
        return contentType != null && contentType.toLowerCase(Locale.getDefault()).contains("text/html");
    }

    /**
     * Mutable holder returned by both handle methods; callers compare resultCode against the
     * constants above.
     */
    public static class Result {
        private int resultCode;
        private String resultString;

        public int getResultCode() {
            return resultCode;
        }

        public String getResultString() {
            return resultString;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setResultString(String resultString) {
            this.resultString = resultString;
        }
    }
}
