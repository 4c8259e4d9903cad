/*
 * Checks the screen shown after a note is published. Each test opens it by link against a
 * MockWebServer. The screen posts the travel id to travel/publishSuccess.html, and the test waits
 * for the reply's texts using TravelDetailTest.shows. The other tests tap a gift and check the
 * link it starts, or let the load fail and check that reload asks again with the same body.
 * tearDown closes the screens, then shuts down the per-test server.
 */
package com.telnetor.android.ui.travels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** The page after publishing (telnetor://publish, as the place entry opens it): travel/publishSuccess.html's tips, title and encouragement shown; a finger on a gift opens it. */
@RunWith(RobolectricTestRunner.class)
public class PublishedTravelTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheResultOfPublishing() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/travel/publishSuccess.html", "{\"code\":200,\"data\":{\"travelId\":\"t9\",\"title\":\"Explorer\","
                + "\"successText\":\"Your note is out\",\"contribution\":40,\"encouragement\":\"Keep going\"}}");
        server = AppLinks.serve(replies);
        // The travel id comes in as an Intent extra here; the other tests pass it in the link's
        // query instead.
        Intent extras = new Intent().putExtra("travelId", "t9").putExtra("type", "single");
        PublishedTravelActivity activity = AppLinks.open("telnetor://publish", extras);

        // The body is exactly travelId=t9, so the type extra is not sent with it.
        assertEquals("travelId=t9", AppLinks.next(server).getBody().readUtf8());
        AppLinks.until(() -> TravelDetailTest.shows(activity, "Your note is out", "Explorer", "Keep going"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFingerOnAGiftOpensIt() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/travel/publishSuccess.html", "{\"code\":200,\"data\":{\"travelId\":\"t9\",\"title\":\"Explorer\","
                + "\"successText\":\"Your note is out\",\"gifts\":[{\"giftTitle\":\"Tea cup\",\"point\":\"100\",\"url\":\"telnetor://shopinfo?shopid=5\"},"
                + "{\"giftTitle\":\"Postcard\",\"point\":\"50\",\"url\":\"telnetor://shopinfo?shopid=6\"}]}}");
        server = AppLinks.serve(replies);
        PublishedTravelActivity activity = AppLinks.open("telnetor://publish?travelId=t9", null);
        // Waiting for the second gift's title means both gifts are bound.
        AppLinks.until(() -> TravelDetailTest.shows(activity, "Postcard"));
        View gift = activity.findViewById(R.id.gift_layout_two);
        // The first layout gives the gift a size, so the rectangle asked for is the whole gift.
        PassPages.layOut(activity.getWindow().getDecorView());
        gift.requestRectangleOnScreen(new Rect(0, 0, gift.getWidth(), gift.getHeight()), true); // scrolled to, as a finger does
        // A second layout applies the scroll, so the tap lands where the gift now is.
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(gift);
        // The second gift holds the shopid=6 link, so tapping it must start that one and not the
        // first.
        assertEquals("telnetor://shopinfo?shopid=6", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFailedLoadShowsOnlyReloadWhichAsksAgain() throws Exception {
        // An empty replies map gives no reply for the load, which the test expects to fail.
        server = AppLinks.serve(AppLinks.replies());
        PublishedTravelActivity activity = AppLinks.open("telnetor://publish?travelId=t9", null);
        assertEquals("travelId=t9", AppLinks.next(server).getBody().readUtf8());
        View reload = activity.findViewById(R.id.retry_load);
        AppLinks.until(reload::isShown);
        // The page under it (picture, bar, 分享游记, 查看等级) is hidden with the failed view shown.
        assertFalse(activity.findViewById(R.id.btn_travel_share).isShown());
        PassPages.tap(reload);
        // The reload sends the same body as the first load.
        assertEquals("travelId=t9", AppLinks.next(server).getBody().readUtf8());
    }
}
