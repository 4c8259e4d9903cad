package com.telnetor.android.ui.pass;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rennorel.android.network.retrofit.RetrofitUtil;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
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

    /** The body of the next request to the path, running the main thread meanwhile; others are passed over. */
    public static String request(MockWebServer server, String path) throws Exception {
        for (int i = 0; i < 250; i++) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            if (request != null && path.equals(request.getPath())) {
                return request.getBody().readUtf8();
            }
        }
        throw new AssertionError("no request reached " + path);
    }

    /** The first fragment of the class that the screen shows. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
