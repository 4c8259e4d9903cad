package com.telnetor.android.ui.live;

import android.content.Intent;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.live.fragment.LiveChannelFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** A live channel (LiveChannelActivity, which no link names: opened by class with the live's id): its coupon popup closes on a tap of its background. */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelTest {
    private MockWebServer server;
    private ActivityController<LiveChannelActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.close();
        server.shutdown();
    }

    @Test
    public void theCouponPopupsBackgroundClosesIt() throws Exception {
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/activity/index3.html", "{\"code\":\"200\",\"data\":[{\"liveId\":\"L1\",\"branchName\":\"Lake\"}]}");
        replies.put("/gw/live/room/status/get.html", "{\"code\":\"200\",\"data\":{\"liveId\":\"L1\",\"status\":0}}");
        replies.put("/gw/live/coupon/info.html", "{\"code\":\"200\",\"data\":{\"showPopup\":true}}");
        server = AppLinks.serve(replies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveChannelActivity.class).putExtra("liveId", "L1");
        controller = Robolectric.buildActivity(LiveChannelActivity.class, intent).setup();
        LiveChannelFragment channel = PassPages.fragment(controller.get(), LiveChannelFragment.class);
        AppLinks.until(() -> channel.couponDialog != null && channel.couponDialog.getView() != null);

        channel.couponDialog.getView().findViewById(R.id.root_view).performClick();
        AppLinks.until(() -> !channel.couponDialog.isAdded());
    }
}
