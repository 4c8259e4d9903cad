package com.telnetor.android.biz.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

import com.telnetor.android.R;
import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A tag's page (telnetor://tagInfo?tagName=…, as the search results open it): its notes, two a row, and its contributors, each of whom opens by finger. */
@RunWith(RobolectricTestRunner.class)
public class TagsListTest {
    private final LinkScreens screens = new LinkScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    @Test
    public void theTagsNotesAreListedAfterItsDetail() throws Exception {
        screens.replies.put("/tag/detail.html", "{\"code\":200,\"data\":{\"tagName\":\"Hiking\",\"bizType\":\"travel\"}}");
        screens.replies.put("/tag/items.html", "{\"code\":200,\"data\":{\"total\":1,\"result\":[{\"id\":\"t1\","
                + "\"comment\":\"Up the hill\",\"author\":{\"name\":\"Ann\",\"logo\":\"\"}}]}}");
        Activity tag = LinkScreens.open("telnetor://tagInfo?tagName=Hiking", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(tag, "Up the hill") != null));
        assertTrue(screens.request("/tag/detail.html").contains("tagName=Hiking"));
        String items = screens.request("/tag/items.html");
        assertTrue(items.contains("bizType=travel") && items.contains("tagName=Hiking") && items.contains("start=0"));
        // A travel tag offers posting a note of one's own.
        assertEquals(View.VISIBLE, tag.findViewById(R.id.lfib_navigation_bar_right).getVisibility());

        // Its contributors' ranking (telnetor://top_list) opens from the header.
        screens.replies.put("/tag/contributors.html", "{\"code\":200,\"data\":[{\"name\":\"Bo\",\"likeCount\":4}]}");
        tag.findViewById(R.id.tags_devote_layout).performClick();
        Activity top = LinkScreens.open(shadowOf(tag).getNextStartedActivity());
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(top, "Bo") != null));
        assertTrue(screens.request("/tag/contributors.html").contains("tagName=Hiking"));

        // A finger on a contributor opens their page; the row's 关注 keeps its own tap (signed out, it asks to log in).
        PassPages.layOut(top.getWindow().getDecorView());
        View row = (View) LinkScreens.text(top, "Bo").getParent();
        LinkScreens.clearStarted();
        PassPages.tap(LinkScreens.text(top, "Bo"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        Intent author = LinkScreens.nextStarted();
        assertEquals("telnetor://authorInfo", author.getDataString());
        assertEquals("Bo", author.getStringExtra("authorName"));
        PassPages.tap(row.findViewById(R.id.focus_follow_button));
        assertEquals("telnetor://login", LinkScreens.nextStarted().getDataString());
    }
}
