package com.telnetor.android.ui.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.telnetor.android.R;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.index.bean.DestinationTagBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The destination tag picker (telnetor://destinationtags) and the follow feed (commons type 8). */
@RunWith(RobolectricTestRunner.class)
public class DestinationAndFollowTest {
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
    public void pickingADestinationOpensItsLink() throws Exception {
        screens.replies.put("/gw/home/v6/destinations.html", "{\"code\":\"200\",\"data\":{\"groups\":["
                + "{\"navTitle\":\"华东\",\"title\":\"华东热门\",\"destinations\":[{\"name\":\"千岛湖\","
                + "\"url\":\"telnetor://web?url=https%3A%2F%2Fm.example%2Fqdh\"}]}]}}");
        Activity picker = LinkScreens.open("telnetor://destinationtags", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(picker, "千岛湖") != null));
        assertTrue(LinkScreens.text(picker, "华东热门") != null);

        LinkScreens.clearStarted();
        LinkScreens.tagged(LinkScreens.text(picker, "千岛湖"), DestinationTagBean.class).performClick();
        assertEquals("telnetor://web?url=https%3A%2F%2Fm.example%2Fqdh", LinkScreens.nextStarted().getDataString());
    }

    @Test
    public void followFeedShowsAuthorsTravelsAndOpensThem() throws Exception {
        screens.replies.put("/discover/channel/moreAttention.html", "{\"code\":200,\"data\":{\"hasNext\":false,"
                + "\"result\":[{\"id\":\"u1\",\"name\":\"山野\",\"travels\":[{\"title\":\"徒步到山顶\","
                + "\"url\":\"telnetor://travelinfo?travelId=9\",\"contentId\":\"9\",\"contentType\":\"travel\"}]}]}}");
        Activity follow = LinkScreens.open("telnetor://commons?type=8", null);
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(follow, "徒步到山顶") != null));
        assertTrue(screens.request("/discover/channel/moreAttention.html").contains("start=0"));

        // The author row holds the avatar and name, and a travel's box its picture and title, so both are on screen.
        PassPages.layOut(follow.getWindow().getDecorView());
        View author = follow.findViewById(R.id.rl_author);
        assertTrue(PassPages.onScreen(author) && PassPages.onScreen(follow.findViewById(R.id.rl_container_top)));
        LinkScreens.clearStarted();
        follow.findViewById(R.id.rl_container_top).performClick();
        assertEquals("telnetor://travelinfo?travelId=9", LinkScreens.nextStarted().getDataString());
        author.performClick();
        assertEquals("telnetor://authorInfo?authorId=u1", LinkScreens.nextStarted().getDataString());
    }
}
