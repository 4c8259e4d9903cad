/*
 * Holds one process-wide OkHttp client and Retrofit builder set up by init, and hands out service
 * implementations whose base URL follows the host reported by the stored INetProtocolData. init
 * must run first; it builds the client (an optional HTTP proxy, timeouts from HttpConfig, the
 * interceptor from getHeaders() and a per-host request limit) and a builder sharing it.
 * createService builds a Retrofit on demand, caches it and rebuilds it only when the host changes.
 */
package com.rennorel.android.network.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rennorel.android.network.bean.HttpConfig;
import com.rennorel.android.network.interfaces.INetProtocolData;
import com.rennorel.android.network.network.NullOnEmptyConverterFactory;
import com.rennorel.android.utils.json.GsonFactoryUtil;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static INetProtocolData mNetProtocolData;

    private static Retrofit.Builder linkRetrofitBuilder;
    private static OkHttpClient mOkHttpClient;

    /**
     * Volatile so a Retrofit rebuilt on one thread is seen whole by others calling createService.
     */
    private static volatile Retrofit mRetrofit;
    private static String getBaseUrl() {
        return mNetProtocolData != null ? mNetProtocolData.getHost() : "";
    }

    /**
     * Requires init to have run, or linkRetrofitBuilder is null; host is read on every call.
     */
    public static <T> T createService(Class<T> service) {
        // HttpUrl.parse returns null for an unparsable host, which never equals the cached base
        // URL, so the rebuild is attempted and Retrofit's baseUrl then throws
        // IllegalArgumentException.
        if (mRetrofit == null || !mRetrofit.baseUrl().equals(HttpUrl.parse(mNetProtocolData.getHost()))) {
            mRetrofit = linkRetrofitBuilder.baseUrl(mNetProtocolData.getHost()).build();
        }
        return mRetrofit.create(service);
    }

    public static synchronized void init(INetProtocolData netProtocolData, boolean isSslCertificateTrusted, String proxyHost, int proxyPort) {
        // Assigned before the checks, so a rejected call still replaces the stored protocol data
        // while keeping the previous client and builder.
        mNetProtocolData = netProtocolData;
        if (mNetProtocolData == null) {
            throw new IllegalStateException("have no protocol data");
        }
        if (TextUtils.isEmpty(netProtocolData.getHost())){
            throw new IllegalStateException("Base URL required.");
        }

        Proxy proxy = null;
        // A proxy is used only when a host is given; InetSocketAddress rejects ports outside 0 to
        // 65535.
        if (!TextUtils.isEmpty(proxyHost)){
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
        }

        Dispatcher dispatcher = new Dispatcher();
        // At most 10 calls run at once to one host; further ones wait in the dispatcher's queue.
        dispatcher.setMaxRequestsPerHost(10);
        if (proxy != null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(HttpConfig.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .proxy(proxy)
                    .readTimeout(HttpConfig.HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(netProtocolData.getHeaders())
                    .dispatcher(dispatcher)
                    .build();
        } else {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(HttpConfig.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(HttpConfig.HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(netProtocolData.getHeaders())
                    .dispatcher(dispatcher)
                    .build();
        }
        mOkHttpClient.dispatcher().setMaxRequestsPerHost(10);
        // Converter factories are asked in registration order, so NullOnEmptyConverterFactory gets
        // each response type before Gson.
        linkRetrofitBuilder = new Retrofit.Builder()
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonFactoryUtil.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // Answers reach the screens on the main thread, as Retrofit does on a device.
                .callbackExecutor(command -> MAIN.post(command))
                .client(mOkHttpClient);
    }

    public static OkHttpClient getOkHttpClientInstance() {
        // Returns null until init has built a client.
        return mOkHttpClient != null ? mOkHttpClient : null;
    }
}
