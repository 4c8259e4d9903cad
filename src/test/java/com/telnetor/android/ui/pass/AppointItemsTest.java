/*
 * Builds AppointItemsActivity directly with skuId S1 through a Robolectric controller and answers
 * its requests from a path-keyed MockWebServer. The first test serves no item reply and checks the
 * retry view and the repeated item.html request. The second follows the item load, a count change,
 * the price assessment and the submit. A 203 reply then opens the card dialog, the order is
 * resubmitted with the chosen card, and a 204 reply's single-card dialog links out. Replies are
 * swapped in the map between steps, so the next request to a path gets the new body.
 */
package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.dialog.ClubCardDialog;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.fragment.ClubAppointItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The club booking page (AppointItemsActivity, opened by class): a loaded item is shown and
 * submitted, a member card chosen in its dialog; a failed load shows the labelled retry, and a tap
 * asks for the item again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointItemsTest {
    private MockWebServer server;
    /**
     * Built in each test and closed in tearDown, which ends the activity's life before the server
     * shuts down.
     */
    private ActivityController<AppointItemsActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.close();
        server.shutdown();
    }

    @Test
    public void aFailedItemShowsTheRetryThatLoadsItAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // No item.html reply is added, and the test expects the item load to end in the retry
        // view.
        server = AppLinks.serve(replies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointItemsActivity.class).putExtra("skuId", "S1");
        controller = Robolectric.buildActivity(AppointItemsActivity.class, intent).setup();
        AppointItemsActivity activity = controller.get();

        assertTrue(PassPages.request(server, "/member/club/appoint/item.html").contains("skuId=S1"));
        TextView retry = activity.findViewById(R.id.retry_load);
        AppLinks.until(() -> retry.isShown());
        PassPages.layOut(activity.getWindow().getDecorView());
        assertTrue(PassPages.onScreen(retry));
        assertEquals("重新加载", retry.getText().toString());
        retry.performClick();
        // The retry sends item.html again with the same skuId from the intent.
        assertTrue(PassPages.request(server, "/member/club/appoint/item.html").contains("skuId=S1"));
    }

    @Test
    public void theItemLoadsAndIsSubmittedThenAgainWithTheCardChosenInItsDialog() throws Exception {
        CBKApplication.getInstance().getAccountService().setToken("token");
        Map<String, String> replies = AppLinks.replies();
        // These codes are strings ("200"), unlike the numeric codes in other tests; minCount is 1,
        // so one tap on add brings the count to 2, within maxJoin 3.
        replies.put("/member/club/appoint/item.html", "{\"code\":\"200\",\"data\":{\"event\":{\"day\":\"12月20日\",\"title\":\"上午场\"},"
                + "\"summary\":{\"itemTitle\":\"亲子烘焙课\"},\"minCount\":1,\"maxJoin\":3,\"btnStatus\":1,\"btnName\":\"提交预约\"}}");
        replies.put("/member/club/appoint/priceAssess.html", "{\"code\":\"200\",\"data\":{\"point\":\"600\",\"consumePoint\":\"600积分\"}}");
        replies.put("/member/club/appoint.html", "{\"code\":\"200\",\"data\":{\"code\":203,\"title\":\"请选择会员卡\","
                + "\"members\":[{\"memberName\":\"年卡\",\"memberNo\":\"M1\",\"status\":1}]}}");
        server = AppLinks.serve(replies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointItemsActivity.class).putExtra("skuId", "S1");
        controller = Robolectric.buildActivity(AppointItemsActivity.class, intent).setup();
        AppointItemsActivity activity = controller.get();
        ClubAppointItem page = PassPages.fragment(activity, ClubAppointItem.class);

        PassPages.request(server, "/member/club/appoint/item.html");
        AppLinks.until(() -> page.itemBean != null);
        // Two seconds of main-looper time pass after the item arrives, before layout and the view
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PassPages.layOut(activity.getWindow().getDecorView());
        assertEquals("确认预约信息", page.pageTitle.getText().toString());
        // dateView joins the event's day and title with a comma.
        assertEquals("12月20日,上午场", page.dateView.getText().toString());
        assertTrue(PassPages.onScreen(page.itemTitleView) && PassPages.onScreen(page.minusButton) && PassPages.onScreen(page.submitButton));
        page.addButton.performClick();
        assertEquals("2", page.countView.getText().toString());
        // Changing the count makes the page ask priceAssess.html for a new price, and its point of
        // 600 becomes payPoint.
        PassPages.request(server, "/member/club/appoint/priceAssess.html");
        AppLinks.until(() -> "600".equals(page.payPoint));
        page.submitButton.performClick();
        String sent = PassPages.request(server, "/member/club/appoint.html");
        // The submit form carries the skuId, the count of 2 and the assessed points.
        assertTrue(sent, sent.contains("skuId=S1") && sent.contains("buyCount=2") && sent.contains("payPoint=600"));

        // A nested data.code of 203 with members leads to the club card dialog, titled from the
        // reply.
        AppLinks.until(() -> page.clubCardDialog != null && page.clubCardDialog.getDialog() != null);
        ClubCardDialog cards = page.clubCardDialog;
        PassPages.layOut(cards.getDialog().getWindow().getDecorView());
        assertEquals("请选择会员卡", cards.titleView.getText().toString());
        assertTrue(PassPages.onScreen(cards.closeButton) && PassPages.onScreen(cards.confirmButton));
        // The title's bottom must not pass the list's top, so the title never overlaps the card
        // list.
        assertTrue(cards.titleView.getBottom() <= cards.listView.getTop());
        replies.put("/member/club/appoint.html", "{\"code\":\"200\",\"data\":{\"code\":204,\"url\":\"telnetor://web?url=card\"}}");
        cards.confirmButton.performClick();
        // The only member's memberNo, M1, is sent as cardNo on the second submit.
        assertTrue(PassPages.request(server, "/member/club/appoint.html").contains("cardNo=M1"));

        // A single card offer (204): its buy button (a blank strip before) opens the offer's page.
        AppLinks.until(() -> page.singleCardDialog != null && page.singleCardDialog.getDialog() != null);
        TextView buy = page.singleCardDialog.getDialog().findViewById(R.id.show_link_text);
        assertEquals("立即购买", buy.getText().toString());
        PassPages.tap(buy);
        assertEquals("telnetor://web?url=card", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
