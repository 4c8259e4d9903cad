/*
 * Tests of the solicitation tab that TopicsActivity shows for the tab extra solicit. The tab loads
 * its picks from allSolicits.html and its note pages from latestSolicitItems.html. Its adapter
 * puts the picks between heading rows ahead of the latest page, and paging sends start offsets of
 * 0, then 20, with a pull from the top going back to 0. The helper take waits for a request on one
 * path and drops the others it reads, while afterDrag repeats a gesture until the latest endpoint
 * is asked again.
 */
package com.telnetor.android.ui.solicit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telnetor.android.ui.index.TopicsActivity;
import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.index.bean.SolicitItemBean;
import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.travels.TravelDetailTest;
import com.telnetor.android.ui.solicit.fragment.SolicitListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The community's solicitation tab: the day's picks between their headings, then the latest page; the header's featured note. */
@RunWith(RobolectricTestRunner.class)
public class SolicitListTest {
    /**
     * Set by each test and shut down in tearDown once the screens are closed.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void picksThenTheLatestPage() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/solicit/allSolicits.html", "{\"code\":200,\"data\":{\"list\":{\"hasNext\":false,\"result\":["
                + "{\"solicitTitle\":\"最美西湖\",\"url\":\"telnetor://web?url=s1\"}]}}}");
        replies.put("/solicit/latestSolicitItems.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[]}}");
        server = AppLinks.serve(replies);
        TopicsActivity activity = Robolectric.buildActivity(TopicsActivity.class, new Intent().putExtra("tab", "solicit")).setup().get();
        SolicitListFragment list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SolicitListFragment) {
                list = (SolicitListFragment) f;
            }
        }
        SolicitListFragment page = list;
        // One pick gives three rows: a heading on each side, with the pick at index 1.
        AppLinks.until(() -> page.adapter.getData().size() == 3);
        assertEquals("最美西湖", ((SolicitItemBean) page.adapter.getData().get(1)).solicitTitle);
        // The 每日必逛 heading is as high as its title.
        View heading = PassPages.rowAtTop(page.recyclerView, 0);
        View title = heading.findViewById(R.id.selection_title);
        // The heading may be no taller than its title plus its own top and bottom padding, so it
        // adds no room of its own.
        assertTrue(title.isShown() && heading.getHeight() <= heading.getPaddingTop() + title.getHeight() + heading.getPaddingBottom());
        // take consumes every request it passes over, so these two reads must follow the order in
        // which the tab sends its requests; a request skipped by the first take is gone for the
        // second.
        assertTrue(take(server, "/solicit/allSolicits.html").contains("type=1"));
        assertTrue(take(server, "/solicit/latestSolicitItems.html").contains("start=0"));
    }

    @Test
    public void theLatestPagesFollowOnAndAPullStartsThemAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/solicit/allSolicits.html", "{\"code\":200,\"data\":{\"list\":{\"hasNext\":false,\"result\":[]}}}");
        // With no picks and no notes the adapter still holds two rows, and hasNext true leaves a
        // next page to ask for.
        replies.put("/solicit/latestSolicitItems.html", "{\"code\":200,\"data\":{\"hasNext\":true,\"result\":[]}}");
        server = AppLinks.serve(replies);
        TopicsActivity activity = AppLinks.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TopicsActivity.class).putExtra("tab", "solicit"));
        SolicitListFragment page = PassPages.fragment(activity, SolicitListFragment.class);
        AppLinks.until(() -> page.adapter.getData().size() == 2);
        // The first page is asked from offset 0; the pull-up after it asks from 20 although that
        // page was empty, so the offset steps by a fixed page size, not by the rows received.
        assertTrue(take(server, "/solicit/latestSolicitItems.html").contains("start=0"));
        // Dragging the list's end up asks for the next page; pulling its top down asks for the first page again.
        assertTrue(afterDrag(server, () -> LinkScreens.pullUp(page.recyclerView)).contains("start=20"));
        assertTrue(afterDrag(server, () -> {
            // A press at y 1, then moves to y 1000 and a release, drags the refresh layout down by
            // 999 px, with x held at 10 and event times of 0 to 3 ms.
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < actions.length; i++) {
                page.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 10, i == 0 ? 1 : 1000, 0));
            }
        }).contains("start=0"));
    }

    /** The body of the next page request that the finger's drag brings; the finger drags again while the list is still busy. */
    private static String afterDrag(MockWebServer server, Runnable finger) throws Exception {
        // Up to 250 rounds. Each round runs the gesture and drains every request that arrives
        // within 20 ms of the last one, returning the first latestSolicitItems body and dropping
        // the rest. It then idles the main looper, so the list handles the gesture's queued work
        // before the next try. After 250 rounds with no match the result is an empty string, which
        // fails the caller's contains check.
        for (int i = 0; i < 250; i++) {
            finger.run();
            for (RecordedRequest request; (request = server.takeRequest(20, TimeUnit.MILLISECONDS)) != null; ) {
                if ("/solicit/latestSolicitItems.html".equals(request.getPath())) {
                    return request.getBody().readUtf8();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return "";
    }

    /**
     * Waits up to five seconds for each request and returns the body of the first one on the given
     * path, or an empty string once a wait runs out; requests on other paths are consumed and
     * lost.
     */
    private static String take(MockWebServer server, String path) throws Exception {
        RecordedRequest request;
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        } while (request != null && !path.equals(request.getPath()));
        return request == null ? "" : request.getBody().readUtf8();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFeaturedNoteOpensByFinger() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The reply's topUserContent fills the header's featured box, and its url is the link the
        // tap must open.
        replies.put("/solicit/allSolicits.html", "{\"code\":200,\"data\":{\"topContent\":{\"title\":\"最美西湖\"},\"topUserContent\":{"
                + "\"countTitle\":\"本周最佳\",\"authorName\":\"山野\",\"comment\":\"断桥的雪\",\"url\":\"telnetor://travelinfo?travelId=5\"},"
                + "\"list\":{\"hasNext\":false,\"result\":[]}}}");
        replies.put("/solicit/latestSolicitItems.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[]}}");
        server = AppLinks.serve(replies);
        TopicsActivity activity = AppLinks.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TopicsActivity.class).putExtra("tab", "solicit"));
        // Waits until the featured words show, which means the header has been bound from the
        // reply.
        AppLinks.until(() -> TravelDetailTest.shows(activity, "断桥的雪"));

        // The featured box holds its label, author and words, and a finger on it opens the note.
        PassPages.layOut(activity.getWindow().getDecorView());
        View note = PassPages.fragment(activity, SolicitListFragment.class).headerView.findViewById(R.id.image_layout);
        PassPages.tap(note);
        assertEquals("telnetor://travelinfo?travelId=5", org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
