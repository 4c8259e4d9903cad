package com.rennorel.android.network.disposer;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the client's headers, read afresh for each request; a header that the call sets itself
 * stays, and a null value is left out.
 */
public abstract class HeaderInterceptor implements Interceptor {

    protected abstract Map<String, String> headers();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : headers().entrySet()) {
            if (entry.getValue() != null && request.header(entry.getKey()) == null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
