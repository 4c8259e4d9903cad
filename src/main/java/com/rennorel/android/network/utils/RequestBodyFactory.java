package com.rennorel.android.network.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The JSON bodies of the gateway's @Body calls.
 */
public class RequestBodyFactory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody create(String json) {
        return RequestBody.create(JSON, json);
    }
}
