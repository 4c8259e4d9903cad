package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * An appointment's voucher (telnetor://appointDetail): the served title, booking, time and buttons
 * are drawn on the laid-out screen, and an action button (here the cancel page) opens the link it
 * carries.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointDetailTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheVoucherAndOpensItsAction() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/passcard/appoint/success.html", "{\"code\":200,\"message\":\"\",\"data\":{\"showTitle\":\"Booked\","
                + "\"itemTitle\":\"Pottery class\",\"cardNo\":\"C1\",\"availableTime\":\"May 1 10:00\","
                + "\"btns\":[{\"title\":\"Cancel\",\"tag\":1,\"url\":\"telnetor://web?url=https%3A%2F%2Fm.example%2Fcancel%3FverifyNo%3DV1\"},"
                + "{\"title\":\"Cards\",\"tag\":3,\"url\":\"telnetor://web?url=cards\"}]}}");
        server = AppLinks.serve(replies);

        Activity activity = AppLinks.open("telnetor://appointDetail?verifyNo=V1", null);
        assertTrue(PassPages.request(server, "/user/passcard/appoint/success.html").contains("verifyNo=V1"));
        AppLinks.until(() -> "Pottery class".equals(((TextView) activity.findViewById(R.id.item_name)).getText().toString()));
        assertEquals("C1", ((TextView) activity.findViewById(R.id.item_num)).getText().toString());
        PassPages.layOut(activity.getWindow().getDecorView());
        TextView title = activity.findViewById(R.id.page_title);
        assertEquals("Booked", title.getText().toString());
        for (int id : new int[] {R.id.page_title, R.id.item_name, R.id.late_time, R.id.action_button_1, R.id.action_button_2}) {
            assertTrue(PassPages.onScreen(activity.findViewById(id)));
        }
        assertEquals("May 1 10:00", ((TextView) activity.findViewById(R.id.late_time)).getText().toString());
        activity.findViewById(R.id.action_button_1).performClick();
        assertEquals("web", shadowOf(activity).getNextStartedActivity().getData().getHost());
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
        replies.put("/user/passcard/appoint/success.html", "{\"code\":200,\"message\":\"\",\"data\":{\"itemTitle\":\"Pottery class\"}}");
        retry.performClick();
        AppLinks.until(() -> "Pottery class".equals(((TextView) activity.findViewById(R.id.item_name)).getText().toString()));
        assertTrue(activity.findViewById(R.id.item_name).isShown());
    }
}
