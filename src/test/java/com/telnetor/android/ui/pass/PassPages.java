package com.telnetor.android.ui.pass;

import android.os.Handler;
import android.os.Looper;

import com.rennorel.android.network.retrofit.RetrofitUtil;

import java.lang.reflect.Field;

import retrofit2.Retrofit;

/**
 * For the sale, pass and appointment tests (the server and links come from ui.login.AppLinks).
 */
public final class PassPages {

    private PassPages() {
    }

    /**
     * Hands server replies to the main thread, as Retrofit does on a device; on the JVM it would
     * call back on OkHttp's thread.
     */
    public static void repliesOnMainThread() throws Exception {
        Field builder = RetrofitUtil.class.getDeclaredField("linkRetrofitBuilder");
        builder.setAccessible(true);
        Handler main = new Handler(Looper.getMainLooper());
        ((Retrofit.Builder) builder.get(null)).callbackExecutor(main::post);
        Field retrofit = RetrofitUtil.class.getDeclaredField("mRetrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
    }
}
