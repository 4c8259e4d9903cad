package com.telnetor.android.ui.index.fragment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telnetor.android.app.AppConfig;
import com.telnetor.android.biz.database.TelnetorDbHelper;
import com.telnetor.android.ui.login.AppLinks;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test support: opens a link through the manifest as the app's goActionPage does, and answers the
 * app's server calls by path from the replies a test gives (404 for the others).
 */
public class LinkScreens {
    public final MockWebServer server = new MockWebServer();
    public final Map<String, String> replies = new HashMap<>();
    /** "path query body" of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public LinkScreens start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String[] target = request.getPath().split("\\?", 2);
                String path = target[0];
                requests.add(path + " " + (target.length > 1 ? target[1] + " " : "") + request.getBody().readUtf8());
                String body = replies.get(path);
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        server.start();
        AppConfig.setServerUrl(server.url("/").toString());
        // The app keeps one database helper for its process; each test's app gets a new one.
        Field helper = TelnetorDbHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        AppLinks.forgetImageLoader();
        return this;
    }

    public void stop() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    public String request(String path) {
        synchronized (requests) {
            for (String r : requests) {
                if (r.startsWith(path + " ")) {
                    return r.substring(path.length() + 1);
                }
            }
        }
        return null;
    }

    public static Activity open(String link, Intent extras) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (extras != null) {
            intent.putExtras(extras);
        }
        return open(intent);
    }

    /** Starts the activity that the manifest resolves the intent to. */
    public static Activity open(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        return AppLinks.open(intent);
    }

    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // The main looper's clock moves on with the real time, so the screens' delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static View text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    public static View text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list that holds the view to its end and drags it further up, as a finger does. */
    public static void pullUp(View view) {
        while (!(view.getParent() instanceof SmartRefreshLayout)) {
            view = (View) view.getParent();
        }
        view.scrollBy(0, 100000);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            ((View) view.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 10, i == 0 ? 1 : -1000, 0));
        }
    }

    /** The screen's first text box. */
    public static EditText editText(Activity activity) {
        return firstEditText(activity.getWindow().getDecorView());
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view itself or the nearest parent whose tag is of the given type. */
    public static View tagged(View view, Class<?> tagType) {
        while (view != null && !tagType.isInstance(view.getTag())) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** Drops the starts so far, so that the next one is the test's. */
    public static void clearStarted() {
        while (nextStarted() != null) {
        }
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
