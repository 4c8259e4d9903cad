package com.telnetor.android.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.telnetor.android.app.AppConfig;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.util.ServerConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * For the account, settings and share tests: a MockWebServer that the app's server setting points
 * at, answering each path with the body the test gives, and links opened as the app opens them.
 */
public final class AppLinks {

    /** The screens opened since the last closeScreens(). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private AppLinks() {
    }

    /** Starts a server; replies maps a request path (e.g. "/user/login.html") to its body. */
    public static MockWebServer serve(final Map<String, String> replies) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = replies.get(request.getRequestUrl().encodedPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        forgetFileFolders();
        forgetImageLoader();
        server.start();
        String url = server.url("/").toString();
        ServerConfig.getInstance().getUrls().put(ServerConfig.Environment.CUSTOM, url);
        ServerConfig.getInstance().setEnvironment(ServerConfig.Environment.CUSTOM);
        AppConfig.setServerUrl(url);
        return server;
    }

    public static Map<String, String> replies() {
        return new HashMap<>();
    }

    /** Opens the link through the manifest, as goActionPage does, and runs the screen it names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String link, Intent extras) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (extras != null) {
            intent.putExtras(extras);
        }
        return open(intent);
    }

    /** Runs the screen that the manifest resolves the intent to; closeScreens() ends it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        forgetFileFolders();
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<T> screen = (Class<T>) Class.forName(info.activityInfo.name);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * Ends the screens opened so far as the app ends them (destroyed), so that their timers stop with the test, and waits
     * until the app's calls still in flight are answered, since the test's server gives its threads only 5 s to end when
     * it shuts down; screens that an earlier test left open ended with that test's application and are only dropped.
     */
    public static void closeScreens() {
        for (ActivityController<?> controller : OPENED) {
            if (controller.get().getApplication() == RuntimeEnvironment.getApplication()) {
                controller.close();
            }
        }
        OPENED.clear();
        OkHttpClient client = RetrofitUtil.getOkHttpClientInstance();
        for (int i = 0; i < 750 && client != null && client.dispatcher().runningCallsCount() > 0; i++) {
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(20));
        }
    }

    /**
     * FileProvider keeps each authority's folders in a static cache, which outlives a test here (on a phone it goes
     * with the app's process); an earlier test's entry points at that test's files folder, which a share or a camera
     * shot of this test would not find.
     */
    private static void forgetFileFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The app's image loader is one for its process too, so here it outlives a test; a batch of pictures that it posted to
     * the main thread as a test ended goes with that test's main looper, and the loader, which waits for that batch to run,
     * then hands no later screen a picture. Each test's app gets a new one.
     */
    public static void forgetImageLoader() throws Exception {
        Field instance = ImageLoaderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((ImageLoaderManager) instance.get(null)).getLoader().stop();
        }
        instance.set(null, null);
    }

    /** The next request the server got, running the main thread while it waits. */
    public static RecordedRequest next(MockWebServer server) throws Exception {
        for (int i = 0; i < 250; i++) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            if (request != null) {
                return request;
            }
        }
        throw new AssertionError("no request reached the server");
    }

    /** Runs the main thread until the reply has been handled. */
    public static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the reply was not handled");
        }
    }
}
