package com.telnetor.android.biz.login.sina;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The error of a failed Weibo API call: its JSON error text and code, or the plain message.
 */
public class ErrorInfo {

    public String error;

    public String error_code;

    public static ErrorInfo parse(String message) {
        ErrorInfo info = new ErrorInfo();
        try {
            JSONObject object = new JSONObject(message);
            info.error = object.optString("error");
            info.error_code = object.optString("error_code");
        } catch (JSONException | NullPointerException e) {
            info.error = message;
        }
        return info;
    }

    @Override
    public String toString() {
        return "error: " + error + ", error_code: " + error_code;
    }
}
