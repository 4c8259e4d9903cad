package com.telnetor.android.upload;

/**
 * The answer of an image upload (net.FileUploader): the image's url on the server and its size,
 * or the failure message. Screens take the url as onUploaded or, under its other name, onSuccess.
 */
public interface UploadCallback {

    default void onUploaded(String url, int width, int height) {
        onSuccess(url, width, height);
    }

    default void onSuccess(String url, int width, int height) {
    }

    void onFailure(String message);
}
