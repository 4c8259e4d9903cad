/*
 * Runs the app as a scripted walk rather than a test: start() points the app's server setting at a
 * local MockWebServer whose Replies dispatcher serves JSON files, builds the first intent from
 * system properties in firstIntent(), and then calls open() again and again, each call returning
 * the intent the shown screen started next. open() resolves an intent against the manifest, builds
 * the activity, answers its permission requests while idling the main looper, and prints it
 * through printScreen and printView. The static marks counter is shared between these two:
 * printScreen resets it for each screen, and printView counts each clickable view that a user
 * can't reach.
 */
package com.telnetor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.telnetor.android.app.AppConfig;
import com.telnetor.android.app.CBKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The start command (not a test; surefire's default includes skip it):
 * mvn -B -q test -Dtest=StartApp [-Dlink=telnetor://index | -Dactivity=CLASS -Dextras=k=v,...]
 * [-Dreplies=DIR] [-Dshots=DIR] [-Dtoken=T]. Runs the app under Robolectric from the manifest's Application,
 * opens the launcher, the link or the activity, follows every activity start through the
 * manifest, allows each runtime permission request, and prints each screen. Server calls go to a local MockWebServer: /a/b(.html) is
 * answered with DIR/a/b.json, a missing file with 404. -Dtoken signs the user in with that token first.
 */
@RunWith(EditorRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class StartApp {
    /**
     * Caps the walk so that screens which keep starting one another can't run forever. With 8, the
     * loop in start() opens at most eight activities, and the intent returned by the eighth is
     * never opened.
     */
    private static final int MAX_SCREENS = 8;
    /** Views with a click listener that a user can't reach, on the screen being printed. */
    private static int marks;

    /**
     * It runs as a JUnit method only so that the runner builds the Robolectric sandbox. Nothing is
     * asserted, and a screen that fails to start is printed rather than failing the run.
     */
    @Test
    public void start() throws Exception {
        MockWebServer server = new MockWebServer();
        // With no -Dreplies the property is null, and Replies then answers every path with 404.
        server.setDispatcher(new Replies(System.getProperty("replies")));
        // The dispatcher is set before start() so that even the first request the app makes is
        // answered by Replies.
        server.start();
        // server.url("/") gives the base address with its random local port and a trailing slash.
        AppConfig.setServerUrl(server.url("/").toString());
        // A phone has shared storage; screens such as telnetor://addTravel ask for it as they open.
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        // The default of "" lets a missing property and an empty -Dtoken= both leave the user
        // signed out.
        if (!System.getProperty("token", "").isEmpty()) {
            CBKApplication.getInstance().getAccountService().setToken(System.getProperty("token"));
        }
        try {
            Intent intent = firstIntent();
            // open() returns null when nothing was started, when no manifest entry matches, or
            // when the activity threw while starting, and any of these ends the walk early.
            for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
                intent = open(intent);
            }
        } finally {
            // Shutting down in finally frees the port even when open() throws, for instance when
            // Thread.sleep is interrupted.
            server.shutdown();
        }
    }

    private static Intent firstIntent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String link = System.getProperty("link", "");
        String activity = System.getProperty("activity", "");
        Intent intent;
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else if (!activity.isEmpty()) {
            intent = new Intent().setClassName(pkg, activity);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        }
        // Each comma-separated pair is split at its first '=': "a=b=c" puts key a with value
        // "b=c". Pairs with no '=', or with an empty key such as "=v", are skipped, so the default
        // "" adds nothing. Every extra is put as a String.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    /** Starts the activity the intent resolves to, shows it, and returns the next start, if any. */
    private static Intent open(Intent intent) throws Exception {
        // Flags of 0 resolve against the manifest Robolectric loaded. For the launcher intent this
        // picks the activity that declares MAIN and LAUNCHER in this package.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (resolved == null) {
            System.out.println("== no activity in the manifest for " + intent);
            return null;
        }
        ActivityInfo info = resolved.activityInfo;
        System.out.println("== start " + info.name + " for " + intent);
        Activity activity;
        try {
            // A class that won't load, or any throw from onCreate, onStart or onResume inside
            // setup(), lands in the Throwable catch. One broken screen therefore prints its stack
            // trace and stops the walk instead of aborting the JVM run.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
        } catch (Throwable e) {
            System.out.println("== " + info.name + " failed to start:");
            e.printStackTrace(System.out);
            return null;
        }
        // The loop makes 40 rounds, each advancing the main looper by 250 ms of virtual time and
        // sleeping 25 ms of real time. That gives about 10 s of app clock and 1 s of wall time for
        // replies from the server thread to be posted and shown. The identity check against
        // answered stops a request that stays the last one from being granted again on every
        // round.
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 40; i++) {
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                allow(activity, asked);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
        }
        printScreen(activity);
        // Only the first start still queued is followed. allow() has already removed the system's
        // permission screen from the front of the queue, so that screen is never opened as a page.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next;
    }

    /** Answers a runtime permission request as a user who taps allow. */
    private static void allow(Activity activity, ShadowActivity.PermissionsRequest asked) {
        // When requestPermissions queues the platform's REQUEST_PERMISSIONS activity, that intent
        // is dropped here only if it is next in the queue.
        System.out.println("== allow " + String.join(", ", asked.requestedPermissions));
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (dialog != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(dialog.getAction())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The permissions are granted in the shadow before the callback, so checkSelfPermission
        // calls made inside onRequestPermissionsResult already see them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The results array holds one PERMISSION_GRANTED for each requested permission, in the
        // same order as the request.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    private static void printScreen(Activity activity) {
        System.out.println("== screen " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        // marks is reset here, so the printed count covers only this activity's window and its
        // dialogs.
        marks = 0;
        printView(activity.getWindow().getDecorView(), "  ");
        // The shown-dialog list can hold dialogs from earlier screens. isShowing and the owner
        // check narrow it to dialogs still open that belong to this activity or to none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null
                    && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity)) {
                System.out.println("  == dialog " + dialog.getClass().getName());
                printView(dialog.getWindow().getDecorView(), "    ");
                writePng(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
            }
        }
        // The activity's own PNG is written after its dialogs, and the unreachable total is
        // printed last, once every tree has been walked.
        writePng(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        System.out.println("== unreachable " + marks);
    }

    /**
     * Views that are INVISIBLE or GONE are skipped together with their whole subtree. Each line
     * reads like "  TextView #title \"Hello\"", indented two spaces deeper at each level.
     */
    private static void printView(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // An id with no resource entry, for example one made at run time, makes
            // getResourceEntryName throw, so the raw number is printed instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // hasOnClickListeners is checked first, so unreachable() runs only for views a tap could
        // act on.
        if (view.hasOnClickListeners() && unreachable(view)) {
            line.append(" !unreachable");
            marks++;
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** A view drawn 0 px wide or high, or outside the window where no container scrolls it in. */
    private static boolean unreachable(View view) {
        // At the qualifiers in use (360dp by 740dp at xxhdpi) the root is 1080 by 2220 px. A view
        // at y=2300 fails the rectangle test and goes on to the ancestor check, while a view
        // overlapping the window by even one pixel counts as reachable.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return true;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        if (at[0] < root.getWidth() && at[1] < root.getHeight()
                && at[0] + view.getWidth() > 0 && at[1] + view.getHeight() > 0) {
            return false;
        }
        // The walk stops at the decor view, whose parent is not a View. Any ancestor that can
        // scroll in either direction on either axis makes the view count as reachable.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            View scroller = (View) parent;
            if (scroller.canScrollVertically(1) || scroller.canScrollVertically(-1)
                    || scroller.canScrollHorizontally(1) || scroller.canScrollHorizontally(-1)) {
                return false;
            }
        }
        return true;
    }

    private static void writePng(String name, View view) {
        try {
            // Bitmap.createBitmap throws for a zero dimension, so views that were never laid out
            // are skipped.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            // The view is drawn into a software canvas. The NATIVE graphics mode on the class is
            // what puts real pixels into the bitmap.
            view.draw(new Canvas(bitmap));
            // The default target/screens is relative to the working directory, which is the module
            // directory under Maven.
            File dir = new File(System.getProperty("shots", "target/screens"));
            dir.mkdirs();
            File file = new File(dir, name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  png " + file.getPath());
        } catch (Throwable e) {
            System.out.println("  (no png: " + e + ")");
        }
    }

    /** Answers /a/b and /a/b.html with DIR/a/b.json, else 404; prints each request. */
    static class Replies extends Dispatcher {
        private final String dir;

        Replies(String dir) {
            this.dir = dir;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            // The body is read before the path is mapped, so each request, including its form
            // fields, is printed even when the reply is a 404.
            String body = request.getBody().readUtf8();
            System.out.println(">> " + request.getRequestLine() + (body.isEmpty() ? "" : " " + body));
            // As an example, "/index/v4/essentialTag.html?x=1" loses its query and then its final
            // lowercase extension, giving DIR/index/v4/essentialTag.json. A path with no
            // extension, such as "/a/b", maps to DIR/a/b.json.
            String path = request.getPath().split("\\?")[0];
            File file = dir == null ? null : new File(dir, path.replaceFirst("\\.[a-z]+$", "") + ".json");
            try {
                if (file != null && file.isFile()) {
                    return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                            .setBody(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                // A file that exists but can't be read is answered with 500 and the exception's
                // text as the body.
                return new MockResponse().setResponseCode(500).setBody(e.toString());
            }
            return new MockResponse().setResponseCode(404);
        }
    }
}
