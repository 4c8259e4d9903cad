package com.telnetor.android.ui.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** Picking a note's tag (telnetor://labels): a suggested tag, tapped, goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class LabelListTest {
    /**
     * Created in the test and shut down in tearDown.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void aSuggestedTagGoesBackToTheCaller() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The hot tag and the suggested tag have different names, so the later check can only pass
        // on the suggested one.
        replies.put("/travel/v4/suggestTags.html", "{\"code\":200,\"data\":{\"hotTags\":[{\"tagName\":\"亲子\",\"tagId\":\"h1\"}],"
                + "\"suggestTags\":{\"total\":1,\"result\":[{\"tagName\":\"古镇\",\"tagId\":\"t1\"}]}}}");
        server = AppLinks.serve(replies);
        Activity activity = AppLinks.open("telnetor://labels", null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is filled from the reply asynchronously; the test waits for at least three
        // items before it looks up any rows.
        AppLinks.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        View screen = activity.getWindow().getDecorView();
        // Lays out the whole window so onScreen has real positions to check.
        PassPages.layOut(screen);
        View suggestion = screen.findViewById(R.id.tv_input);
        // The row shows "# " before the name, and the result at the end must not include that
        // prefix.
        assertEquals("# 古镇", ((TextView) suggestion.findViewById(R.id.title)).getText().toString());
        assertTrue(PassPages.onScreen(suggestion));

        suggestion.performClick();
        assertTrue(activity.isFinishing());
        // Tapping the row both finishes the picker and sets the result, with tagName carrying the
        // bare name 古镇.
        assertEquals("古镇", shadowOf(activity).getResultIntent().getStringExtra("tagName"));
    }
}
