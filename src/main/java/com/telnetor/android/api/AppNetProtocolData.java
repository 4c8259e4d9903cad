package com.telnetor.android.api;

import android.app.Application;
import android.os.Build;

import com.rennorel.android.network.BaseApplicationLike;
import com.rennorel.android.network.disposer.HeaderInterceptor;
import com.rennorel.android.network.interfaces.INetProtocolData;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.AppConfig;
import com.telnetor.android.app.CBKApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * What the Retrofit services are sent with: AppConfig.serverUrl as host, and the client headers
 * (platform, device, login token).
 */
public class AppNetProtocolData implements INetProtocolData {

    /**
     * Run once from the Application: the network layer's context, the stored server address, and
     * Retrofit.
     */
    public static void init(Application application) {
        BaseApplicationLike.application(application);
        AppConfig.load(application);
        RetrofitUtil.init(new AppNetProtocolData(), false, null, 0);
    }

    @Override
    public HeaderInterceptor getHeaders() {
        return new HeaderInterceptor() {
            @Override
            protected Map<String, String> headers() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-app-platform", "android");
                headers.put("x-app-useragent", "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL);
                AccountService account = CBKApplication.getInstance().getAccountService();
                headers.put("x-app-token", account == null ? null : account.getToken());
                return headers;
            }
        };
    }

    @Override
    public String getHost() {
        return AppConfig.serverUrl;
    }
}
