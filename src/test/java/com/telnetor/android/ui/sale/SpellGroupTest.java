/*
 * Drives the group-buy screen opened from its link against a MockWebServer whose reply map pairs
 * request paths with canned JSON bodies. Each test fills the map, starts the server, opens the
 * link, and waits for the list or notice to appear before laying views out and clicking them. The
 * next started activity's data string shows where a click leads. The server field is shared with
 * tearDown, which closes opened screens and shuts the server down, so every test must assign it.
 */
package com.telnetor.android.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.sale.fragment.SpellGroupFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Group buys (telnetor://spellgroup): the served groups show with their price, and a group's buy
 * button opens its order page.
 */
@RunWith(RobolectricTestRunner.class)
public class SpellGroupTest {
    /**
     * Each test assigns this; if a test fails before assigning it, shutdown in tearDown throws a
     * NullPointerException.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsGroupsAndOpensTheOrderPage() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The banner endpoint gets an empty data object so that it has a reply; only the page
        // reply carries groups.
        replies.put("/groupon/v2/banner.html", "{\"code\":200,\"data\":{}}");
        // The single group's url is what its buy button is expected to open, checked after the
        // click below.
        replies.put("/groupon/v2/page.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[{\"title\":\"Lake trip\","
                + "\"price\":\"99\",\"purchaseButton\":\"Buy\",\"url\":\"telnetor://spellgroup?topUnionItemId=7\"}]}}");
        server = AppLinks.serve(replies);

        Activity activity = AppLinks.open("telnetor://spellgroup?topUnionItemId=7", null);
        SpellGroupFragment page = PassPages.fragment((androidx.fragment.app.FragmentActivity) activity, SpellGroupFragment.class);
        // The page request must carry the topUnionItemId from the opened link, here 7.
        assertTrue(PassPages.request(server, "/groupon/v2/page.html").contains("topUnionItemId=7"));
        // The buy button only exists once the adapter holds data and a row has been bound, so both
        // conditions are awaited before the forced layout.
        AppLinks.until(() -> page.adapter.getData().size() > 0 && activity.findViewById(R.id.purchase_button_id) != null);
        // The measure and layout give the RecyclerView a 1080x1920 area, so its rows are created
        // with a size before one is clicked.
        page.recyclerView.measure(0, 0);
        page.recyclerView.layout(0, 0, 1080, 1920);
        TextView buy = activity.findViewById(R.id.purchase_button_id);
        assertEquals("Buy", buy.getText().toString());
        buy.performClick();
        // The click must start an intent whose data is the group's url from the reply.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("telnetor://spellgroup?topUnionItemId=7", next.getDataString());
    }

    @Test
    public void tappingAGroupCardOpensItsPage() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/groupon/v2/banner.html", "{\"code\":200,\"data\":{}}");
        // This group has no purchaseButton, so the card's own click is tested rather than a buy
        // button.
        replies.put("/groupon/v2/page.html", "{\"code\":200,\"data\":{\"hasNext\":false,\"result\":[{\"title\":\"湖边露营\","
                + "\"price\":\"99\",\"url\":\"telnetor://web?url=lake\"}]}}");
        server = AppLinks.serve(replies);

        Activity activity = AppLinks.open("telnetor://spellgroup", null);
        android.view.View screen = activity.getWindow().getDecorView();
        // The layout is repeated on every check, so rows bound after the reply arrives are placed
        // before the lookup.
        AppLinks.until(() -> {
            PassPages.layOut(screen);
            return activity.findViewById(R.id.item_root) != null;
        });
        android.view.View card = activity.findViewById(R.id.item_root);
        // The card must be placed on the screen, not only present in the view tree.
        assertTrue(PassPages.onScreen(card));
        assertEquals("湖边露营", ((TextView) card.findViewById(R.id.title)).getText().toString());
        card.performClick();
        assertEquals("telnetor://web?url=lake", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedFirstPageShowsTheFailedNotice() throws Exception {
        // No extra replies are added, so the page request gets no group list and the first load
        // fails.
        server = AppLinks.serve(AppLinks.replies());
        Activity activity = AppLinks.open("telnetor://spellgroup", null);
        // The page request is awaited first, so the failed load is under way before the notice is
        // checked.
        PassPages.request(server, "/groupon/v2/page.html");
        android.view.View screen = activity.getWindow().getDecorView();
        // The notice view is looked up once, and the loop then lays the screen out until it shows.
        TextView failed = activity.findViewById(R.id.failed_layout);
        AppLinks.until(() -> {
            PassPages.layOut(screen);
            return PassPages.onScreen(failed);
        });
        assertEquals("加载失败，下拉重新加载", failed.getText().toString());
    }
}
