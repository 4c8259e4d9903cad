package com.telnetor.android.ui.index;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.index.fragment.LinkScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * A finger walks from the first screen (telnetor://index, behind the launcher's genuine-app check) on a phone of
 * 360x740 dp: each bottom tab, the sign-in that a tab opens while signed out, the home header's city, search and
 * destination, a home feed row and a dialog that a touch opens. On each screen every shown control and every text
 * that the code uses must be drawn, within the window or a scroller, and be the view that a finger at its centre
 * reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest {
    private final LinkScreens screens = new LinkScreens();
    private final List<String> faults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        screens.start();
        // The start command's replies: /a/b.html is answered with replies/a/b.json.
        Path dir = Paths.get("replies");
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String path = "/" + dir.relativize(file).toString().replace(File.separatorChar, '/');
                screens.replies.put(path.replaceFirst("\\.json$", ".html"),
                        new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    @Test
    public void aFingerReachesEveryControlAndTextOnTheTabsTheSignInARowAndADialog() throws Exception {
        Activity home = LinkScreens.open("telnetor://index", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(home, "湖边露营") != null));
        check("首页", home.getWindow().getDecorView());
        LinkScreens.clearStarted();
        for (int entry : new int[] {R.id.city_layout, R.id.search_layout, R.id.home_destination_title}) {
            tap("首页 header", home.findViewById(entry));
            check(home.getResources().getResourceEntryName(entry), screenStarted());
        }
        screens.replies.put("/travel/v4/traveldetail.html", "{\"code\":200,\"data\":{\"singleTravel\":{\"id\":\"7\","
                + "\"travelTitle\":\"湖边露营\",\"placeCount\":1,\"author\":{\"id\":\"u1\",\"userName\":\"山野\"},"
                + "\"places\":[{\"id\":\"p1\",\"comment\":\"湖边的清晨\",\"shopName\":\"湖畔营地\",\"imageInfos\":"
                + "[{\"url\":\"\",\"imageWidth\":750,\"imageHeight\":500}]}]}}}");
        tap("首页", LinkScreens.text(home, "湖边露营"));
        View note = screenStarted();
        check("首页 row", note);

        for (int tab : new int[] {R.id.rb_publish, R.id.rb_message}) {
            tap("tab bar", home.findViewById(tab));
            check(((TextView) home.findViewById(tab)).getText() + " sign-in", screenStarted());
        }
        // 我的 is a React Native page, whose stand-in shows no sign-in entry: 发布 and 消息 lead to the sign-in.
        tap("tab bar", home.findViewById(R.id.rb_mine));
        check("我的", home.getWindow().getDecorView());
        // The live tab may hide the tab bar as it shows (its callback), so it comes last.
        tap("tab bar", home.findViewById(R.id.rb_discovery));
        check("直播", home.getWindow().getDecorView());
        // Signed in, the note's collect opens the album list.
        CBKApplication.getInstance().getAccountService().setToken("token");
        screens.replies.put("/album/userAlbums.html", "{\"code\":200,\"data\":{\"result\":[{\"albumId\":\"a1\",\"title\":\"湖泊\"}]}}");
        tap("note", note == null ? null : note.findViewById(2131296837)); // 采集
        Dialog dialog = ShadowDialog.getLatestDialog();
        check("collect dialog", dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null);

        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** The screen that the last touch started, opened as the manifest resolves its intent. */
    private static View screenStarted() throws Exception {
        Intent next = LinkScreens.nextStarted();
        LinkScreens.clearStarted();
        return next == null ? null : LinkScreens.open(next).getWindow().getDecorView();
    }

    private static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A finger on the view's centre, through its window; a fault when the touch doesn't reach it. */
    private void tap(String screen, View view) {
        settle();
        if (view == null) {
            faults.add(screen + ": nothing to tap");
            return;
        }
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        fault(screen, view);
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Lists the screen's faults: its shown controls and the texts of views that the code names. */
    private void check(String screen, View root) {
        settle();
        if (root == null) {
            faults.add(screen + ": not opened by the touch");
        } else {
            scan(screen, root);
        }
    }

    private void scan(String screen, View view) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view.hasOnClickListeners() || view instanceof TextView && ((TextView) view).getText().length() > 0
                    && view.getId() != View.NO_ID) {
                fault(screen, view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                scan(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Adds a fault when the view is 0 px, off the window where nothing scrolls it in, or not reached by a touch. */
    private void fault(String screen, View view) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int w = view.getWidth();
        int h = view.getHeight();
        float x = at[0] + w / 2f;
        float y = at[1] + h / 2f;
        String problem = null;
        if (w == 0 || h == 0) {
            problem = "0 px";
        } else if ((at[0] < 0 || at[1] < 0 || at[0] + w > window.getWidth() || at[1] + h > window.getHeight())
                && !scrolled((View) view.getParent())) {
            problem = "off the window";
        } else if (!inParents(view, x, y)) {
            problem = scrolled((View) view.getParent()) ? null : "cut off by a parent";
        } else if (x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight()) {
            // A control must take the touch at its centre; a text must be drawn on top there.
            View hit = hit(window, x, y, !view.isClickable());
            if (hit != view && (hit == null || !isAncestor(view, hit))) {
                problem = "covered by " + (hit == null ? "nothing" : name(hit));
            }
        }
        if (problem != null) {
            faults.add(screen + ": " + name(view) + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                    + " " + w + "x" + h + " at " + at[0] + "," + at[1] + ": " + problem);
        }
    }

    /** Whether the view or a parent scrolls. */
    private static boolean scrolled(View view) {
        return view.canScrollVertically(1) || view.canScrollVertically(-1) || view.canScrollHorizontally(1)
                || view.canScrollHorizontally(-1) || view.getParent() instanceof View && scrolled((View) view.getParent());
    }

    /** Whether each parent holds the window point (a scroller's part that is scrolled out does not). */
    private static boolean inParents(View view, float x, float y) {
        int[] at = new int[2];
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            ((View) p).getLocationInWindow(at);
            if (x < at[0] || y < at[1] || x >= at[0] + ((View) p).getWidth() || y >= at[1] + ((View) p).getHeight()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAncestor(View ancestor, View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** The topmost view in drawing order at the window point that takes a touch there (or, if drawn, draws something). */
    private static View hit(View view, float x, float y, boolean drawn) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
            children.sort(Comparator.comparing(View::getZ));
            for (int i = children.size() - 1; i >= 0; i--) {
                View found = hit(children.get(i), x, y, drawn);
                if (found != null) {
                    return found;
                }
            }
        }
        boolean scrolls = view.canScrollVertically(1) || view.canScrollVertically(-1)
                || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1);
        boolean draws = view.getAlpha() > 0 && (view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null
                || view.getBackground() != null && view.getBackground().getAlpha() > 0);
        return view.isClickable() || view.isLongClickable() || scrolls || drawn && draws ? view : null;
    }

    private static String name(View view) {
        String id = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                id += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id += " #" + view.getId();
            }
        }
        return id;
    }
}
