package com.rennorel.android.network.disposer;

import android.os.Build;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.CBKApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the client's headers to each request: platform, device and, when signed in, the login
 * token. A header that the call sets itself stays.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        header(request, builder, "x-app-platform", "android");
        header(request, builder, "x-app-useragent", "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL);
        CBKApplication app = CBKApplication.getInstance();
        AccountService account = app == null ? null : app.getAccountService();
        header(request, builder, "x-app-token", account == null ? null : account.getToken());
        return chain.proceed(builder.build());
    }

    private static void header(Request request, Request.Builder builder, String name, String value) {
        if (value != null && request.header(name) == null) {
            builder.header(name, value);
        }
    }
}
