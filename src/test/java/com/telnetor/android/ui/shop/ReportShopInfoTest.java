/*
 * Submits a phone correction for a shop and checks the form that the report endpoint receives. The
 * activity is built by class from an intent carrying shopId, reportType and title. The phone
 * toggle is clicked, a number is typed and submit posts the form, after which the screen should
 * finish. tearDown only shuts the server down; it closes no screens.
 */
package com.telnetor.android.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Reporting a shop's wrong details (opened by class; no link names it): the corrections go to shop/v1/reportShop.html. */
@RunWith(RobolectricTestRunner.class)
public class ReportShopInfoTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void sendsTheCorrectedPhone() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // A code 200 reply lets the submit succeed, so the screen is expected to finish.
        replies.put("/shop/v1/reportShop.html", "{\"code\":200,\"data\":{}}");
        server = AppLinks.serve(replies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportShopInfoActivity.class)
                .putExtra("shopId", "s1").putExtra("reportType", "1").putExtra("title", "Tea House");
        ReportShopInfoActivity activity = Robolectric.buildActivity(ReportShopInfoActivity.class, intent).setup().get();

        // The phone toggle is clicked before the number is typed into input_phone.
        activity.findViewById(R.id.phone_toggle).performClick();
        ((EditText) activity.findViewById(R.id.input_phone)).setText("0571-1234");
        activity.findViewById(R.id.submit_button).performClick();

        RecordedRequest request = AppLinks.next(server);
        assertEquals("/shop/v1/reportShop.html", request.getPath());
        // The body is URL-decoded so that the label and the brackets of reportInfo[0] can be
        // matched as plain text.
        String body = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        // The first report entry pairs the phone error label with the typed 0571-1234, joined by a
        // colon; the shop id and report type come from the intent extras.
        assertTrue(body, body.contains("reportInfo[0]=电话号码错误:0571-1234") && body.contains("shopId=s1")
                && body.contains("reportType=1"));
        AppLinks.until(activity::isFinishing);
    }
}
