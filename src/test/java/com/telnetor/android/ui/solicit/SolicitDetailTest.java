/*
 * Robolectric tests open the solicitation detail screen and its participants screen against a
 * MockWebServer that answers each request path from the replies map. Each test fills the map,
 * serves it, opens the screen and checks the form body of the first request the screen sends. It
 * then waits with AppLinks.until for the fragment's adapter to hold the parsed rows before it
 * reads any view. The server field is set inside each test and shut down in tearDown after the
 * screens close, so every test must assign it.
 */
package com.telnetor.android.ui.solicit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.solicit.fragment.SolicitDetailFragment;
import com.telnetor.android.ui.solicit.fragment.SolicitUserFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** One solicitation and its participants (opened by class: no link names them). */
@RunWith(RobolectricTestRunner.class)
public class SolicitDetailTest {
    /**
     * Assigned by each test, not in a setup method; if a test left it null, tearDown would throw a
     * NullPointerException.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    /**
     * The fixed 360 by 640 dp window at xxhdpi gives the on-screen checks below a known window
     * size.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theHeaderAndTheNotes() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // Two notes come back; only the first carries a url, and the tap at the end expects that
        // url to open.
        replies.put("/solicit/solicitDetail.html", "{\"code\":200,\"data\":{\"solicitId\":\"s1\",\"solicitTitle\":\"最美西湖\","
                + "\"tag\":\"摄影\",\"remainTime\":\"还剩3天\",\"comment\":\"拍下你眼中的西湖\",\"rewardTitle\":\"一等奖500元\",\"recommendTitle\":\"精选\","
                + "\"contributorIcons\":[\"a\"],\"contributorText\":\"12人参与\",\"solicitItems\":{\"hasNext\":false,\"result\":["
                + "{\"title\":\"断桥\",\"url\":\"telnetor://travelinfo?travelId=7\",\"imageWidth\":800,\"imageHeight\":600},{\"title\":\"雷峰塔\",\"imageWidth\":800,\"imageHeight\":600}]}}}");
        server = AppLinks.serve(replies);
        // The extras go in as solicitid and type, and must come out in the form as solicitId=s1
        // and type=1, with start=0 for the first page.
        SolicitDetailActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), SolicitDetailActivity.class)
                .putExtra("solicitid", "s1").putExtra("type", "1"));
        String form = AppLinks.next(server).getBody().readUtf8();
        assertTrue(form, form.contains("solicitId=s1") && form.contains("type=1") && form.contains("start=0"));
        // The loop keeps the last SolicitDetailFragment among the manager's fragments; the result
        // is copied into page because a lambda may only read effectively final locals.
        SolicitDetailFragment detail = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SolicitDetailFragment) {
                detail = (SolicitDetailFragment) f;
            }
        }
        SolicitDetailFragment page = detail;
        // Both notes must be parsed before the header and rows are read, as the reply arrives
        // after the screen opens.
        AppLinks.until(() -> page.recyclerAdapter.getData().size() == 2);
        assertEquals("最美西湖", ((TextView) page.getView().findViewById(R.id.header_title)).getText().toString());
        // The follow button reads the label the app gives it for a solicitation not yet followed.
        assertEquals("关注", ((TextView) page.getView().findViewById(R.id.header_action)).getText().toString());
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.layOut(activity.getWindow().getDecorView());
        for (int i = 0; i < 2; i++) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
            // layout passes above must come first.
            TextView note = page.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_title);
            assertEquals(i == 0 ? "断桥" : "雷峰塔", note.getText().toString());
            assertTrue(PassPages.onScreen(note));
        }
        // a tap on a note opens its link
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("telnetor://travelinfo?travelId=7", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * No reply is set for the detail path at first, so the first load fails and the list shows its
     * retry row; the reply put into the same map afterwards answers the retry, because the server
     * reads the map on each request.
     */
    @Test
    public void aFailedSolicitationIsLoadedAgainFromItsRetry() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        server = AppLinks.serve(replies);
        SolicitDetailActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), SolicitDetailActivity.class)
                .putExtra("solicitid", "s1"));
        // Here the fragment is looked up by its container id rather than by scanning for its type.
        SolicitDetailFragment page = (SolicitDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        AppLinks.until(() -> page.recyclerView.findViewById(R.id.retryLoad) != null);
        TextView retry = page.recyclerView.findViewById(R.id.retryLoad);
        assertEquals("重新加载", retry.getText().toString());
        replies.put("/solicit/solicitDetail.html", "{\"code\":200,\"data\":{\"solicitTitle\":\"最美西湖\","
                + "\"solicitItems\":{\"hasNext\":false,\"result\":[{\"title\":\"断桥\",\"imageWidth\":800,\"imageHeight\":600}]}}}");
        retry.performClick();
        // The new reply holds one note, so the wait ends at a size of 1.
        AppLinks.until(() -> page.recyclerAdapter.getData().size() == 1);
        assertEquals("最美西湖", ((TextView) page.getView().findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void theParticipants() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/solicit/solicitUsers.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[{\"id\":\"u1\",\"name\":\"小明\"}]}}");
        server = AppLinks.serve(replies);
        // Built straight with Robolectric rather than through AppLinks.open; this screen takes the
        // extra as solicitId in camel case, unlike the detail screen's solicitid.
        SolicitUserActivity activity = Robolectric.buildActivity(SolicitUserActivity.class, new Intent().putExtra("solicitId", "s1")).setup().get();
        String form = AppLinks.next(server).getBody().readUtf8();
        assertTrue(form, form.contains("solicitId=s1") && form.contains("start=0"));
        // Takes the first fragment in the manager, so this relies on the user fragment being the
        // first one added.
        SolicitUserFragment users = (SolicitUserFragment) activity.getSupportFragmentManager().getFragments().get(0);
        AppLinks.until(() -> users.recyclerAdapter.getData().size() == 1);
    }
}
