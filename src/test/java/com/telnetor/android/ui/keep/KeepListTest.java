/*
 * Each test fills its own reply map, starts the server with AppLinks.serve and opens a keep
 * screen. It waits until the adapter holds the rows from the reply, lays the rows out, clicks one
 * and checks the intent that was started. The server field is set inside each test and shut down
 * after it.
 */
package com.telnetor.android.ui.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.ui.index.TopicsActivity;
import com.telnetor.android.ui.keep.Fragment.KeepListFragment;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** The community's keep tab: the keeps' index, then everyone's notes; a note's image opens the viewer. */
@RunWith(RobolectricTestRunner.class)
public class KeepListTest {
    /**
     * Set inside each test after its replies are filled; tearDown expects every test to set it.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void notesListAndAnImageAndAHotKeepOpen() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The index reply fills the header's hot strip with one keep and its link.
        replies.put("/keep/index.html", "{\"code\":200,\"data\":{\"hotKeeps\":{\"title\":\"热门打卡\",\"list\":[{\"name\":\"晨跑\",\"url\":\"telnetor://notice?keep=3\"}]}}}");
        replies.put("/keep/keepNote/list.html", "{\"code\":200,\"data\":{\"keepNoteList\":{\"hasNext\":false,\"result\":[{\"userName\":\"小明\","
                + "\"content\":\"晨跑五公里\",\"noteType\":\"image\",\"images\":[\"https://img.example/1.jpg\",\"https://img.example/2.jpg\"]}]}}}");
        server = AppLinks.serve(replies);
        // The tab extra keep picks the community's keep tab.
        TopicsActivity activity = Robolectric.buildActivity(TopicsActivity.class, new Intent().putExtra("tab", "keep")).setup().get();
        KeepListFragment list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only an exact class match counts, so a subclass of KeepListFragment is skipped; if
            // several match, the last one is kept.
            if (f.getClass() == KeepListFragment.class) {
                list = (KeepListFragment) f;
            }
        }
        // Copied into a local that is never reassigned, so the lambda below can use it.
        KeepListFragment page = list;
        AppLinks.until(() -> page.recyclerAdapter.getData().size() == 1);

        RecyclerView rows = page.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Header rows come first in the adapter, so the first note is at the position equal to the
        // header count.
        View note = rows.findViewHolderForAdapterPosition(page.recyclerAdapter.getHeaderLayoutCount()).itemView;
        note.findViewById(R.id.item_image).performClick();
        // The image viewer's intent carries both picture urls (2) and the note's text.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://keepimages", viewer.getDataString());
        assertEquals(2, viewer.getStringArrayListExtra("urls").size());
        assertTrue("晨跑五公里".equals(viewer.getStringExtra("content")));
        // A keep of the header's hot strip opens it.
        View hot = ((RecyclerView) rows.findViewById(2131298115)).getChildAt(0);
        // The hot strip's first child must be shown after layout before it is clicked.
        assertTrue(hot.isShown());
        hot.performClick();
        assertEquals("telnetor://notice?keep=3", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void allKeepsListAndAKeepOpens() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/keep/allList.html", "{\"code\":200,\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"name\":\"晨读\",\"url\":\"telnetor://notice?keep=5\"}]}}");
        server = AppLinks.serve(replies);
        // The all-keeps screen is opened by its class through AppLinks.open rather than by a link.
        com.telnetor.android.ui.keep.KeepAllActivity activity = AppLinks.open(new Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), com.telnetor.android.ui.keep.KeepAllActivity.class));
        com.telnetor.android.ui.keep.Fragment.KeepAllFragment page =
                com.telnetor.android.ui.pass.PassPages.fragment(activity, com.telnetor.android.ui.keep.Fragment.KeepAllFragment.class);
        AppLinks.until(() -> page.recyclerAdapter.getData().size() == 1);
        com.telnetor.android.ui.pass.PassPages.layOut(activity.getWindow().getDecorView());
        // This list has no header, so the first keep is at adapter position 0.
        View row = page.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(row.isShown());
        row.performClick();
        // The row opens the url from the reply, passed on unchanged.
        assertEquals("telnetor://notice?keep=5", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
