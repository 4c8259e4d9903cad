/*
 * Opens the solicitation list by its solicitlist link against a MockWebServer started in setUp. It
 * checks that the first request asks for type 2 from start 0, then taps the second of the two
 * returned rows to open its url.
 */
package com.telnetor.android.ui.solicit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.solicit.fragment.SolicitFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** Browsing solicitations (telnetor://solicitlist), with the server's replies from a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class SolicitTest {
    /**
     * A field so setUp can serve it before the test puts its replies; replies put afterwards still
     * answer, because the server reads this map on each request.
     */
    private final Map<String, String> replies = AppLinks.replies();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLinks.serve(replies);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void currentSolicitationsListAndOpenOne() throws Exception {
        replies.put("/solicit/allSolicits.html", "{\"code\":200,\"message\":\"\",\"data\":{\"hasNext\":false,\"result\":["
                + "{\"solicitTitle\":\"最美西湖\",\"url\":\"telnetor://web?url=s1\"},{\"solicitTitle\":\"秋天的山\",\"url\":\"telnetor://web?url=s2\"}]}}");
        SolicitActivity activity = AppLinks.open("telnetor://solicitlist", null);
        String form = AppLinks.next(server).getBody().readUtf8();
        assertTrue(form, form.contains("type=2") && form.contains("start=0"));
        SolicitFragment current = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // More than one SolicitFragment may be present, so the one kept is the one whose type
            // argument is 2, matching the form's type=2.
            if (f instanceof SolicitFragment && f.getArguments().getInt("type") == 2) {
                current = (SolicitFragment) f;
            }
        }
        SolicitFragment page = current;
        AppLinks.until(() -> page.recyclerAdapter.getData().size() == 2);

        RecyclerView list = page.recyclerView;
        // Measuring and laying out the list at exactly 1080 by 1920 px creates the rows' view
        // holders; without it the lookup below returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("telnetor://web?url=s2", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
