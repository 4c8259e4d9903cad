/*
 * Opens the brand page by class with a brandId extra, checks the request it sends, the text it
 * shows, and where its share icon and recommended shop lead. Replies for the brand index and the
 * travel list are set before the server starts. Each test waits for text through
 * TravelDetailTest.shows and lays the window out before taps, so on-screen checks use real
 * positions. One test builds the activity with Robolectric and the other passes the explicit
 * intent to AppLinks.open. tearDown closes the screens and shuts down the server that each test
 * assigns.
 */
package com.telnetor.android.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telnetor.android.R;

import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.travels.TravelDetailTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** A brand's page (BrandDetailActivity, which no link names): brand/index.html asked for the brand, its name and travel list shown, its recommended shop opened. */
@RunWith(RobolectricTestRunner.class)
public class BrandDetailTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheBrand() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/brand/index.html", "{\"code\":200,\"data\":{\"brandInfo\":{\"brandName\":\"Tea Co\"},\"shareModel\":{\"title\":\"Tea\"}}}");
        replies.put("/brand/travelList.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[]}}");
        server = AppLinks.serve(replies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class).putExtra("brandId", "b1");
        // Robolectric's setup() drives the activity through create, start and resume before the
        // checks.
        BrandDetailActivity activity = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();

        // The first recorded request body must be exactly brandId=b1, with no other fields.
        assertEquals("brandId=b1", AppLinks.next(server).getBody().readUtf8());
        // The brand name arrives with the reply, so the test waits for it to show.
        AppLinks.until(() -> TravelDetailTest.shows(activity, "Tea Co"));

        // The share icon sits in the title bar, in reach, and opens the share page with the brand's share.
        PassPages.layOut(activity.getWindow().getDecorView());
        View share = activity.findViewById(R.id.share_icon);
        // The share icon must be placed on the screen before it is clicked.
        assertTrue(PassPages.onScreen(share));
        share.performClick();
        assertEquals("telnetor://share?title=Tea", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theRecommendedShopOpensByFinger() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/brand/index.html", "{\"code\":200,\"data\":{\"brandInfo\":{\"brandName\":\"Tea Co\"},\"referShop\":{\"title\":\"茶社湖滨店\","
                + "\"distance\":\"1.2km\",\"content\":\"湖滨路8号\",\"url\":\"telnetor://shopinfo?shopId=s8\"}}}");
        replies.put("/brand/travelList.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[]}}");
        server = AppLinks.serve(replies);
        // Here the explicit intent goes through AppLinks.open instead of
        // Robolectric.buildActivity.
        BrandDetailActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class).putExtra("brandId", "b1"));
        AppLinks.until(() -> TravelDetailTest.shows(activity, "茶社湖滨店"));

        // The shop's box holds its name, distance and address, and a finger on it opens the shop.
        PassPages.layOut(activity.getWindow().getDecorView());
        View shop = activity.findViewById(R.id.refer_shop_layout);
        assertTrue(TravelDetailTest.shows(activity, "1.2km") && TravelDetailTest.shows(activity, "湖滨路8号"));
        // The tap comes after layout, so the box is hit where it was placed.
        PassPages.tap(shop);
        assertEquals("telnetor://shopinfo?shopId=s8", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
