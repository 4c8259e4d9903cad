package com.telnetor.android.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The club booking page (AppointItemsActivity, opened by class): a failed load shows the labelled
 * retry, and a tap asks for the item again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointItemsTest {
    private MockWebServer server;
    private ActivityController<AppointItemsActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.close();
        server.shutdown();
    }

    @Test
    public void aFailedItemShowsTheRetryThatLoadsItAgain() throws Exception {
        Map<String, String> replies = AppLinks.replies();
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
        assertTrue(PassPages.request(server, "/member/club/appoint/item.html").contains("skuId=S1"));
    }
}
