/*
 * Opens the appointment voucher page by link with verifyNo=V1 and checks what the success.html
 * reply puts on screen. Replies come from a MockWebServer keyed by path. The tests cover the
 * title, card, time, buttons and renewal tip, a reply without code 200 that shows the retry, and a
 * tag-2 button that starts a QR scan. The scan result is posted to verify.html and answered with a
 * dialog, and a confirmed entry posts to pass.html and reloads the voucher. Some tests swap a
 * path's reply in the map after serving, and the next request to that path then gets the new body.
 */
package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.dialog.ScanDialog;
import com.telnetor.android.ui.pass.fragment.AppointDetailFragment;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * An appointment's voucher (telnetor://appointDetail): the served title, booking, time and buttons
 * are drawn on the laid-out screen, and an action button (here the cancel page) and the card's renewal
 * link open the links they carry.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointDetailTest {
    /**
     * Assigned in every test; tearDown shuts it down after the screens are closed.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheVoucherAndOpensItsAction() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The first button (tag 1) carries a percent-encoded web link and the second (tag 3) a
        // plain one; renewCardTips supplies the tip line and its url.
        replies.put("/user/passcard/appoint/success.html", "{\"code\":200,\"message\":\"\",\"data\":{\"showTitle\":\"Booked\","
                + "\"itemTitle\":\"Pottery class\",\"cardNo\":\"C1\",\"availableTime\":\"May 1 10:00\","
                + "\"btns\":[{\"title\":\"Cancel\",\"tag\":1,\"url\":\"telnetor://web?url=https%3A%2F%2Fm.example%2Fcancel%3FverifyNo%3DV1\"},"
                + "{\"title\":\"Cards\",\"tag\":3,\"url\":\"telnetor://web?url=cards\"}],"
                + "\"renewCardTips\":{\"title\":\"Card ends soon\",\"subTitle\":\"Renew\",\"url\":\"telnetor://web?url=renew\"}}}");
        server = AppLinks.serve(replies);

        Activity activity = AppLinks.open("telnetor://appointDetail?verifyNo=V1", null);
        // The verifyNo from the link's query is forwarded in the success.html request.
        assertTrue(PassPages.request(server, "/user/passcard/appoint/success.html").contains("verifyNo=V1"));
        // The item name is the sign that the reply has been applied, so the fields below are read
        // only after it appears.
        AppLinks.until(() -> "Pottery class".equals(((TextView) activity.findViewById(R.id.item_name)).getText().toString()));
        assertEquals("C1", ((TextView) activity.findViewById(R.id.item_num)).getText().toString());
        // Text can be read before layout, but the onScreen checks below come only after the decor
        // view is laid out.
        PassPages.layOut(activity.getWindow().getDecorView());
        TextView title = activity.findViewById(R.id.page_title);
        assertEquals("Booked", title.getText().toString());
        for (int id : new int[] {R.id.page_title, R.id.item_name, R.id.late_time, R.id.action_button_1, R.id.action_button_2}) {
            assertTrue(PassPages.onScreen(activity.findViewById(id)));
        }
        assertEquals("May 1 10:00", ((TextView) activity.findViewById(R.id.late_time)).getText().toString());
        activity.findViewById(R.id.action_button_1).performClick();
        // action_button_1 holds the first served button, so its click starts that button's web
        // link, checked here by host only.
        assertEquals("web", shadowOf(activity).getNextStartedActivity().getData().getHost());
        // The renewal link under the card's tip opens its url.
        TextView renew = activity.findViewById(R.id.item_title);
        // item_title shows the tip's subTitle rather than its title, and clicking it starts the
        // tip's url unchanged.
        assertEquals("Renew", renew.getText().toString());
        assertTrue(PassPages.onScreen(renew));
        renew.performClick();
        assertEquals("telnetor://web?url=renew", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aVoucherReplyWithoutCode200ShowsTheRetryThatLoadsItAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // HttpUtil hands a body that carries no code to the page, which shows its failed view.
        replies.put("/user/passcard/appoint/success.html", "{\"message\":\"busy\"}");
        server = AppLinks.serve(replies);
        Activity activity = AppLinks.open("telnetor://appointDetail?verifyNo=V1", null);
        PassPages.request(server, "/user/passcard/appoint/success.html");
        TextView retry = activity.findViewById(R.id.retry_load);
        AppLinks.until(retry::isShown);
        assertEquals("重新加载", retry.getText().toString());
        // The reply is swapped before the retry click, so the reload gets code 200 with only
        // itemTitle, which is enough to fill item_name.
        replies.put("/user/passcard/appoint/success.html", "{\"code\":200,\"message\":\"\",\"data\":{\"itemTitle\":\"Pottery class\"}}");
        retry.performClick();
        AppLinks.until(() -> "Pottery class".equals(((TextView) activity.findViewById(R.id.item_name)).getText().toString()));
        assertTrue(activity.findViewById(R.id.item_name).isShown());
    }

    @Test
    public void anAcceptedScanShowsTheEntryButtonAndTheClose() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/passcard/appoint/success.html", "{\"code\":200,\"message\":\"\",\"data\":{\"itemTitle\":\"Pottery class\","
                + "\"btns\":[{\"title\":\"扫码签到\",\"tag\":2,\"extInfo\":{\"verifyNo\":\"V1\",\"vToken\":\"t1\"}}]}}");
        replies.put("/user/appointment/verify.html", "{\"code\":200,\"message\":\"\",\"data\":{\"pass\":true,\"actionTitle\":\"确认入场\","
                + "\"btnShowTime\":3,\"endTimeActionTitle\":\"确认入场\",\"successTips\":\"签到成功\",\"storeName\":\"Clay studio\"}}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://appointDetail?verifyNo=V1", null);
        AppLinks.until(() -> "扫码签到".equals(((TextView) activity.findViewById(R.id.action_button_1)).getText().toString()));
        activity.findViewById(R.id.action_button_1).performClick();
        // A tag-2 click starts the scanQr link for a result rather than with a plain start, so it
        // is read from the for-result queue.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("scanQr", scan.getData().getHost());
        // Feeding back RESULT_OK with the scanned text under the zxing extra makes the page post
        // it to verify.html as qrCode, together with the verifyNo.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("zxing", "QR-7"));
        String form = PassPages.request(server, "/user/appointment/verify.html");
        assertTrue(form, form.contains("verifyNo=V1") && form.contains("qrCode=QR-7"));

        AppointDetailFragment page = PassPages.fragment(activity, AppointDetailFragment.class);
        // The dialog's views exist only after it is created, so the test waits for closeImage
        // before touching the dialog.
        AppLinks.until(() -> page.scanDialog != null && page.scanDialog.closeImage != null);
        ScanDialog dialog = page.scanDialog;
        PassPages.layOut(dialog.getDialog().getWindow().getDecorView());
        // The confirm label joins actionTitle with btnShowTime 3 in brackets.
        assertEquals("确认入场(3)", dialog.confirmButton.getText().toString());
        assertTrue(PassPages.onScreen(dialog.confirmButton));
        // The action button of a refused scan is not shown over an accepted one.
        assertFalse(dialog.actionButton.isShown());
        assertTrue(PassPages.onScreen(dialog.closeImage));
        dialog.closeImage.performClick();
        // Closing clears the fragment's scanDialog field at once, while the dialog's removal from
        // the fragment manager comes later, hence the wait on isAdded.
        assertNull(page.scanDialog);
        AppLinks.until(() -> !dialog.isAdded());
    }

    @Test
    public void aReloadAfterTheConfirmedEntryShowsOnlyTheButtonsItServes() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/passcard/appoint/success.html", "{\"code\":200,\"message\":\"\",\"data\":{\"itemTitle\":\"Pottery class\","
                + "\"btns\":[{\"title\":\"扫码签到\",\"tag\":2,\"extInfo\":{\"verifyNo\":\"V1\",\"vToken\":\"t1\"}},"
                + "{\"title\":\"Cancel\",\"tag\":1,\"url\":\"telnetor://web?url=cancel\"}]}}");
        replies.put("/user/appointment/verify.html", "{\"code\":200,\"message\":\"\",\"data\":{\"pass\":true,\"showType\":1,"
                + "\"verifyNo\":\"V1\",\"actionTitle\":\"确认入场\",\"btnShowTime\":3,\"endTimeActionTitle\":\"确认入场\"}}");
        // pass.html answers with code 200 and no data, which is enough for the page to reload the
        // voucher.
        replies.put("/user/verify/pass.html", "{\"code\":200,\"message\":\"\"}");
        server = AppLinks.serve(replies);
        FragmentActivity activity = AppLinks.open("telnetor://appointDetail?verifyNo=V1", null);
        // Waiting on the second button means both served buttons are drawn before the scan starts.
        AppLinks.until(() -> activity.findViewById(R.id.action_button_2).isShown());
        activity.findViewById(R.id.action_button_1).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("zxing", "QR-7"));
        AppointDetailFragment page = PassPages.fragment(activity, AppointDetailFragment.class);
        AppLinks.until(() -> page.scanDialog != null && page.scanDialog.confirmButton != null);

        // Swapped before the confirm click, so the reload after a passed entry gets a voucher with
        // no btns.
        replies.put("/user/passcard/appoint/success.html", "{\"code\":200,\"message\":\"\",\"data\":{\"itemTitle\":\"Pottery class, entered\"}}");
        page.scanDialog.confirmButton.performClick();
        assertTrue(PassPages.request(server, "/user/verify/pass.html").contains("verifyNo=V1"));
        AppLinks.until(() -> "Pottery class, entered".equals(((TextView) activity.findViewById(R.id.item_name)).getText().toString()));
        // With no btns served, both action buttons are hidden after the reload instead of keeping
        // the first reply's buttons.
        assertFalse(activity.findViewById(R.id.action_button_1).isShown());
        assertFalse(activity.findViewById(R.id.action_button_2).isShown());
    }
}
