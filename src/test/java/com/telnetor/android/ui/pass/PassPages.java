package com.telnetor.android.ui.pass;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * For the sale, pass and appointment tests (the server and links come from ui.login.AppLinks).
 */
public final class PassPages {

    private PassPages() {
    }

    /** Requests passed over by an earlier call, kept for a later call that asks for their path. */
    private static final java.util.List<Object[]> PASSED = new java.util.ArrayList<>();

    /** The body of the next request to the path, running the main thread meanwhile; others are kept for later calls. */
    public static String request(MockWebServer server, String path) throws Exception {
        for (java.util.Iterator<Object[]> it = PASSED.iterator(); it.hasNext(); ) {
            Object[] kept = it.next();
            if (kept[0] == server && path.equals(((RecordedRequest) kept[1]).getPath())) {
                it.remove();
                return ((RecordedRequest) kept[1]).getBody().readUtf8();
            }
        }
        for (int i = 0; i < 250; i++) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            if (request != null && path.equals(request.getPath())) {
                return request.getBody().readUtf8();
            }
            if (request != null) {
                PASSED.add(new Object[] {server, request});
            }
        }
        throw new AssertionError("no request reached " + path);
    }

    /** Measures and lays the view out on a 1080x1920 screen, so that its lists bind their rows. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row at the position of the list, scrolled to the top of the list, its screen laid out at 1080x1920. */
    public static View rowAtTop(androidx.recyclerview.widget.RecyclerView list, int at) {
        View screen = list.getRootView();
        list.scrollToPosition(at);
        layOut(screen);
        list.scrollBy(0, list.findViewHolderForAdapterPosition(at).itemView.getTop());
        layOut(screen);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    /**
     * Whether the view is drawn on the laid-out 1080x1920 screen: it and its parents are visible, it
     * has a size, and it lies within the screen.
     */
    public static boolean onScreen(View view) {
        int left = 0;
        int top = 0;
        View root = view;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            left += v.getLeft() - (v == view ? 0 : v.getScrollX());
            top += v.getTop() - (v == view ? 0 : v.getScrollY());
            root = v;
        }
        left -= root.getLeft();
        top -= root.getTop();
        return view.getWidth() > 0 && view.getHeight() > 0 && left >= 0 && top >= 0
                && left + view.getWidth() <= 1080 && top + view.getHeight() <= 1920;
    }

    /** Whether the view is drawn, not 0 px, within its window (a screen or a popup, laid out at 1080x1920). */
    public static boolean inWindow(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight();
    }

    /** Whether the view stands drawn at the right end of its window, level with the drawn page title, as in its title bar. */
    public static boolean atTitleBarsRight(View title, View view) {
        int[] at = new int[2];
        int[] viewAt = new int[2];
        title.getLocationInWindow(at);
        view.getLocationInWindow(viewAt);
        int width = view.getRootView().getWidth();
        return inWindow(title) && inWindow(view) && viewAt[0] + view.getWidth() == width && view.getWidth() < width / 3
                && Math.abs(at[1] + title.getHeight() / 2 - viewAt[1] - view.getHeight() / 2) <= 1;
    }

    /** A finger on the view where its window draws it, which routes the touch as on a phone. */
    public static void tap(View view) {
        if (!inWindow(view)) {
            throw new AssertionError(view + " is drawn 0 px or off its window");
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drags across the view from its right to its left edge, as a swipe to the next page. */
    public static void swipeLeft(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 10L, action, at[0] + view.getWidth() * (0.9f - 0.08f * i), y, 0));
        }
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
