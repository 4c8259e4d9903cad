package com.telnetor.android.net;

/**
 * Results of an UploadClient upload, on the main thread. A failure is reported through onError,
 * which hands on to onFailure unless overridden.
 */
public abstract class HttpCallback {

    public abstract void onSuccess(String response);

    /** The share of the request body sent so far, 0 to 1. */
    public void onProgress(float progress) {
    }

    /** code is the HTTP status, or -1 when no answer came. */
    public void onError(int code, String message) {
        onFailure(code, message);
    }

    public void onFailure(int code, String message) {
    }
}
