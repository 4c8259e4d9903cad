package com.rennorel.android.network.disposer;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.ScreenUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's common headers to each request, as its request classes (AppStringRequest,
 * GsonRequest) send them: device uuid, app version, platform and user agent; when set, the login
 * token, push id, location and the picked city. An empty value is left out, and a header that the
 * call sets itself stays.
 */
public class HeaderInterceptor implements Interceptor {

    private static Map<String, String> commonHeaders;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> common : commonHeaders().entrySet()) {
            header(request, builder, common.getKey(), common.getValue());
        }
        CBKApplication app = CBKApplication.getInstance();
        AccountService account = app == null ? null : app.getAccountService();
        header(request, builder, "x-app-token", account == null ? null : account.getToken());
        if (app != null) {
            header(request, builder, "x-app-pushid", PrefsUtils.getString(app, "jpush_registerid", "", null));
            header(request, builder, "x-app-lat", PrefsUtils.getString(app, "lat", "", null));
            header(request, builder, "x-app-lng", PrefsUtils.getString(app, "lng", "", null));
            header(request, builder, "x-app-cityid", PrefsUtils.getString(app, "cityId", "", null));
        }
        return chain.proceed(builder.build());
    }

    /** The install's headers, which don't change while the app runs: read once, as AppStringRequest does. */
    private static synchronized Map<String, String> commonHeaders() {
        if (commonHeaders == null) {
            ScreenUtil screenUtil = ScreenUtil.getInstance();
            Map<String, String> h = new LinkedHashMap<>();
            h.put("x-app-uuid", screenUtil.getUuid());
            h.put("x-app-version", screenUtil.getVersion());
            h.put("x-app-platform", "android");
            h.put("User-Agent", screenUtil.getUserAgent());
            commonHeaders = h;
        }
        return commonHeaders;
    }

    private static void header(Request request, Request.Builder builder, String name, String value) {
        if (value != null && !value.isEmpty() && request.header(name) == null) {
            builder.header(name, value);
        }
    }
}
