package com.telnetor.android.ui.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recommend lists that telnetor://recommends opens: authors first, places on the next tab. */
@RunWith(RobolectricTestRunner.class)
public class RecommendListsTest {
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
    public void recommendedAuthorsShowAndOpenTheirPage() throws Exception {
        screens.replies.put("/user/v4/recommendAuthor.html", "{\"code\":\"200\",\"data\":["
                + "{\"id\":\"u8\",\"name\":\"背包阿杰\",\"travels\":[]}]}");
        Activity lists = LinkScreens.open("telnetor://recommends", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(lists, "背包阿杰") != null));

        LinkScreens.clearStarted();
        LinkScreens.tagged(LinkScreens.text(lists, "背包阿杰"), String.class).performClick();
        assertEquals("telnetor://authorInfo?authorId=u8", LinkScreens.nextStarted().getDataString());
    }
}
