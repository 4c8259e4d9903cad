/*
 * Opens the my-keeps screen through its app link against a mock server whose keep-list reply holds
 * two habits, one already kept and one not. It then checks that the fragment lists both with their
 * check-in labels and that tapping the unkept row starts the activity its strategy url names. The
 * reply is put in the map before the screen opens, because the list request is sent as soon as the
 * screen opens.
 */
package com.telnetor.android.ui.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.ui.keep.Fragment.KeepMineFragment;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** My keeps (telnetor://mykeeps), with the server's replies from a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class KeepMineTest {
    /**
     * Path-to-body map the mock server answers from; the test adds the keep-list reply to it
     * before opening the screen.
     */
    private final Map<String, String> replies = AppLinks.replies();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLinks.serve(replies);
    }

    @After
    public void tearDown() throws Exception {
        // The server is started anew for each test, so it is shut down after each one.
        server.shutdown();
    }

    @Test
    public void myKeepsListTheHabitsAndOpenOne() throws Exception {
        replies.put("/keep/userKeepList.html", "{\"code\":200,\"data\":{\"total\":2,\"hasNext\":false,\"result\":["
                + "{\"hasKeep\":true,\"persistKeepNum\":\"12\",\"keepStrategy\":{\"name\":\"早起\",\"url\":\"telnetor://web?url=keep1\"}},"
                + "{\"hasKeep\":false,\"keepStrategy\":{\"name\":\"读书\",\"url\":\"telnetor://web?url=keep2\"}}]}}");
        KeepMineActivity activity = AppLinks.open("telnetor://mykeeps", null);
        assertEquals("/keep/userKeepList.html", AppLinks.next(server).getPath());
        KeepMineFragment page = null;
        // Picks the KeepMineFragment from the activity's fragments; if there were several the last
        // one would win, and page stays null if there is none, so the wait below would throw.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof KeepMineFragment) {
                page = (KeepMineFragment) f;
            }
        }
        // Copied into an effectively final local so the lambda below can capture it.
        KeepMineFragment mine = page;
        AppLinks.until(() -> mine.recyclerAdapter.getData().size() == 2);

        RecyclerView list = mine.recyclerView;
        // Measures and lays out the list by hand at exactly 1080x1920; without a layout pass the
        // RecyclerView binds no view holders and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // The same literal resource id is read in both rows.
        TextView kept = first.findViewById(2131298662);
        assertEquals("已打卡", kept.getText().toString());
        // The first habit has hasKeep true, so its label shows as kept and is disabled.
        assertTrue(!kept.isEnabled());
        assertEquals("立即打卡", ((TextView) second.findViewById(2131298662)).getText().toString());

        // The second row has hasKeep false; clicking it starts an intent whose data is that
        // habit's strategy url, read back from the activity's shadow.
        second.performClick();
        assertEquals("telnetor://web?url=keep2", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
