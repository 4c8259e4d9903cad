package com.telnetor.android.ui.travels;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** The page after publishing (telnetor://publish, as the place entry opens it): travel/publishSuccess.html's tips, title and encouragement shown. */
@RunWith(RobolectricTestRunner.class)
public class PublishedTravelTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsTheResultOfPublishing() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/travel/publishSuccess.html", "{\"code\":200,\"data\":{\"travelId\":\"t9\",\"title\":\"Explorer\","
                + "\"successText\":\"Your note is out\",\"contribution\":40,\"encouragement\":\"Keep going\"}}");
        server = AppLinks.serve(replies);
        Intent extras = new Intent().putExtra("travelId", "t9").putExtra("type", "single");
        PublishedTravelActivity activity = AppLinks.open("telnetor://publish", extras);

        assertEquals("travelId=t9", AppLinks.next(server).getBody().readUtf8());
        AppLinks.until(() -> TravelDetailTest.shows(activity, "Your note is out", "Explorer", "Keep going"));
    }
}
