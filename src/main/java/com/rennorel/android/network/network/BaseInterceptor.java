/*
 * OkHttp interceptor that rewrites authentication headers on each request and adds fixed client
 * headers. A request with an empty URL, or with no login token, gets a local 504 or 401 response
 * and never reaches the network. Requests marked "ignore" in Authorization, or carrying
 * ThirdAuthorization, skip the token check and the client headers and go straight on.
 */
package com.rennorel.android.network.network;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.telnetor.android.util.ErrorLogger;

public class BaseInterceptor implements Interceptor {

    private static final String TAG = "BaseInterceptor";

    private Context context;

    private String acessTokenType;

    public BaseInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Shared zero-length body for the local responses. Each source() call returns a new empty
     * Buffer, so reusing this body does not share read state.
     */
    private static final ResponseBody EMPTY_BODY = new ResponseBody() {
        @Override
        public MediaType contentType() {
            return null;
        }

        @Override
        public long contentLength() {
            return 0;
        }

        @Override
        public BufferedSource source() {
            return new Buffer();
        }
    };

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (TextUtils.isEmpty(request.url().url().toString())) {
            // Answers locally with a 504 so callers see an ordinary HTTP error;
            // sentRequestAtMillis is -1 because nothing was sent.
            return new Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(504)
                    .message("request url required")
                    .body(EMPTY_BODY)
                    .sentRequestAtMillis(-1L)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build();
        }
        Request.Builder builder = request.newBuilder();
        // An Authorization of "ignore" sends the request with no credentials: both auth headers
        // are removed and the client headers below are not added.
        if ("ignore".equals(request.header("Authorization"))) {
            builder.removeHeader("X-Login-Token");
            builder.removeHeader("Authorization");
            return chain.proceed(builder.build());
        }
        // The third-party credential takes the place of the login token. addHeader appends, so any
        // Authorization already present stays beside it, and the ThirdAuthorization header is then
        // removed.
        if (!TextUtils.isEmpty(request.header("ThirdAuthorization"))) {
            builder.removeHeader("X-Login-Token");
            builder.addHeader("Authorization", request.header("ThirdAuthorization"));
            builder.removeHeader("ThirdAuthorization");
            return chain.proceed(builder.build());
        }
        ErrorLogger.Companion.log(TAG, acessTokenType + " X-Login-Token=");
        // An "ignore" token only removes the header; the request still goes on to get the client
        // headers.
        if ("ignore".equals(request.header("X-Login-Token"))) {
            builder.removeHeader("X-Login-Token");
        } else if (!TextUtils.isEmpty("") && TextUtils.isEmpty(request.header("X-Login-Token"))) {
            builder.header("X-Login-Token", "");
        } else if (TextUtils.isEmpty(request.header("X-Login-Token"))) {
            return new Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(401)
                    .message("X-Login-Token required")
                    .body(EMPTY_BODY)
                    .sentRequestAtMillis(-1L)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build();
        }
        // header() replaces any value the caller set for these names.
        builder.header("User-Agent", "LINK/5.12.0;Xiaomi MI+NOTE+LTE; Android 6.0.1;appid=APP_ID_PLACEHOLDER");
        builder.header("Package-Channel", "link");
        builder.header("Lianjia-Client-Info", "3-2-5120");

        return chain.proceed(builder.build());
    }
}
