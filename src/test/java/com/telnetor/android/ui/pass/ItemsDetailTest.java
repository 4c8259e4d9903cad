/*
 * Tests ItemsDetailActivity by serving detail and recommend replies from MockWebServer and
 * checking what the page draws and which links its taps start. Each test starts the activity with
 * an itemId, which must reach the detail request. Login state is read from CBKApplication's
 * account service, so a test sets a token there to move a button from the login link to the item's
 * own link. Taps by PassPages.tap are made on a laid-out screen, one test on a fixed 360 by 640 dp
 * screen so the blocks have known room.
 */
package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A club product's detail (ItemsDetailActivity, opened by class as nothing links to it): the
 * served product shows its book button, which asks for login first and then opens its link, and its
 * recommended products are drawn as cards on the laid-out screen; its shop, sku and travel blocks
 * are tapped by finger.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsDetailTest {
    /**
     * Set inside each test from its reply map, and shut down after each test.
     */
    private MockWebServer server;
    private org.robolectric.android.controller.ActivityController<ItemsDetailActivity> controller;

    @After
    public void tearDown() throws Exception {
        // Closed before the server stops.
        controller.close();
        server.shutdown();
    }

    @Test
    public void showsTheProductAndBooksOnceSignedIn() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The button's url is what a signed-in tap should open.
        replies.put("/memberClub/item/detail.html", "{\"code\":200,\"message\":\"\",\"data\":{\"itemTitle\":\"Pottery class\","
                + "\"button\":{\"title\":\"Book\",\"url\":\"telnetor://appointTimes?skuId=s1\"}}}");
        replies.put("/bekka/club/item/recommend.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"More\","
                + "\"recommend\":[{\"title\":\"Lake camp\",\"price\":\"99\",\"url\":\"telnetor://web?url=camp\"}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemsDetailActivity.class)
                .putExtra("itemId", "i1").putExtra("clubName", "kids");
        controller = Robolectric.buildActivity(ItemsDetailActivity.class, intent).setup();
        ItemsDetailActivity activity = controller.get();
        // itemId from the intent travels as a query parameter of the detail request.
        assertTrue(PassPages.request(server, "/memberClub/item/detail.html").contains("itemId=i1"));
        View book = activity.findViewById(R.id.button);
        // The book button stays hidden until the detail reply fills it.
        AppLinks.until(() -> book.getVisibility() == View.VISIBLE);
        // contentList is read from the ItemsDetailFragment the activity holds.
        androidx.recyclerview.widget.RecyclerView content = PassPages.fragment(activity, com.telnetor.android.ui.pass.fragment.ItemsDetailFragment.class).contentList;
        // Two adapter items are waited for; the recommended card is the second, index 1, used
        // below.
        AppLinks.until(() -> content.getAdapter().getItemCount() == 2);
        PassPages.layOut(activity.getWindow().getDecorView());
        // getChildAt counts laid-out children, so index 1 matches adapter position 1 only while
        // the list sits at its top.
        TextView camp = content.getChildAt(1).findViewById(R.id.title);
        assertEquals("Lake camp", camp.getText().toString());
        assertTrue(PassPages.onScreen(camp) && PassPages.onScreen(book));
        content.getChildAt(1).performClick();
        assertEquals("telnetor://web?url=camp", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no token the button starts the login link instead of its own url.
        book.performClick();
        assertEquals("telnetor://login", shadowOf(activity).getNextStartedActivity().getDataString());
        // The token is set on the application-wide account service, which the button reads on each
        // click, so the same button now opens its url.
        CBKApplication.getInstance().getAccountService().setToken("token");
        book.performClick();
        assertEquals("telnetor://appointTimes?skuId=s1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedProductShowsTheRetryThatLoadsItAgain() throws Exception {
        // No detail body is put, and the test expects the retry view that follows a failed load.
        server = AppLinks.serve(AppLinks.replies());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemsDetailActivity.class).putExtra("itemId", "i1");
        controller = Robolectric.buildActivity(ItemsDetailActivity.class, intent).setup();
        ItemsDetailActivity activity = controller.get();
        assertTrue(PassPages.request(server, "/memberClub/item/detail.html").contains("itemId=i1"));
        TextView retry = activity.findViewById(R.id.retry_load);
        AppLinks.until(() -> retry.isShown());
        PassPages.layOut(activity.getWindow().getDecorView());
        assertTrue(PassPages.onScreen(retry));
        retry.performClick();
        // The retry sends the detail request again with the same itemId.
        assertTrue(PassPages.request(server, "/memberClub/item/detail.html").contains("itemId=i1"));
    }

    /**
     * At 360 dp and xxhdpi (3x) the screen is 1080 px wide and 1920 px high, giving the blocks
     * room for the taps below.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theShopSkuAndTravelsAnswerAFinger() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The shop has a tel and url, the one sku is clickable with an empty skuForm, and there
        // are two travels, the second with only an author.
        replies.put("/memberClub/item/detail.html", "{\"code\":200,\"message\":\"\",\"data\":{\"itemTitle\":\"Pottery class\","
                + "\"itemShop\":{\"title\":\"适用门店\",\"storeName\":\"泥巴工坊\",\"address\":\"湖滨路1号\",\"tel\":\"10086\",\"shopId\":\"s1\","
                + "\"url\":\"telnetor://shopinfo?shopId=s1\"},\"itemSkus\":{\"skuList\":[{\"skuTitle\":\"单人体验\",\"enableClick\":true,"
                + "\"actionBtn\":\"预约\",\"actionUrl\":\"telnetor://appointTimes?skuId=k1\",\"skuForm\":[]}]},\"authorTravel\":{\"travels\":["
                + "{\"authorName\":\"山野\",\"comment\":\"做了一只杯子\",\"url\":\"telnetor://travelinfo?travelId=3\"},{\"authorName\":\"海边\"}]}}}");
        server = AppLinks.serve(replies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemsDetailActivity.class).putExtra("itemId", "i2");
        controller = Robolectric.buildActivity(ItemsDetailActivity.class, intent).setup();
        ItemsDetailActivity activity = controller.get();
        // shop_address exists only once the shop block is built from the reply.
        AppLinks.until(() -> activity.findViewById(R.id.shop_address) != null);
        View screen = activity.getWindow().getDecorView();
        PassPages.layOut(screen);

        // The shop's box holds its name and address and opens the shop; the phone box calls it.
        PassPages.tap(activity.findViewById(R.id.shop_address));
        assertEquals("telnetor://shopinfo?shopId=s1", shadowOf(activity).getNextStartedActivity().getDataString());
        PassPages.tap(activity.findViewById(R.id.shop_tel));
        // The phone box starts a tel: uri made from the shop's tel.
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());

        // The sku's button box holds its word: signed out it asks for login, signed in it opens the sku's link.
        View book = activity.findViewById(R.id.btn_text_layout);
        // The sku's button word must be shown before its box is tapped.
        assertTrue(com.telnetor.android.ui.travels.TravelDetailTest.shows(activity, "预约"));
        PassPages.tap(book);
        assertEquals("telnetor://login", shadowOf(activity).getNextStartedActivity().getDataString());
        // Signing in here also holds for the travel taps that follow.
        CBKApplication.getInstance().getAccountService().setToken("token");
        PassPages.tap(book);
        assertEquals("telnetor://appointTimes?skuId=k1", shadowOf(activity).getNextStartedActivity().getDataString());

        // A travel card holds its author and words in its own width, the next one showing at the edge.
        View first = activity.findViewById(R.id.item_left);
        androidx.recyclerview.widget.RecyclerView travels = activity.findViewById(R.id.travel_list);
        assertTrue(PassPages.onScreen(first) && first.findViewById(R.id.item_content) != null);
        // Two travels give two children; the second's left edge inside the list's width means it
        // is at least partly shown, e.g. a left of 900 px inside 1080 px passes.
        assertTrue(travels.getChildCount() == 2 && travels.getChildAt(1).getLeft() < travels.getWidth());
        PassPages.tap(first);
        assertEquals("telnetor://travelinfo?travelId=3", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSkuWithoutFormsShowsItsButton() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The sku has no actionUrl and no skuForm key at all, yet its title and button word must
        // still show.
        replies.put("/memberClub/item/detail.html", "{\"code\":200,\"message\":\"\",\"data\":{\"itemTitle\":\"Pottery class\","
                + "\"itemSkus\":{\"skuList\":[{\"skuTitle\":\"单人体验\",\"enableClick\":true,\"actionBtn\":\"预约\"}]}}}");
        server = AppLinks.serve(replies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemsDetailActivity.class).putExtra("itemId", "i2");
        controller = Robolectric.buildActivity(ItemsDetailActivity.class, intent).setup();
        ItemsDetailActivity activity = controller.get();
        PassPages.request(server, "/memberClub/item/detail.html");
        AppLinks.until(() -> com.telnetor.android.ui.travels.TravelDetailTest.shows(activity, "单人体验", "预约"));
    }
}
