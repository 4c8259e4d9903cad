/*
 * Drives the live channel screen under Robolectric against a MockWebServer that answers each
 * request path from a map filled by the test. Each test fills the map from AppLinks.replies(),
 * starts the server, opens LiveChannelActivity with a liveId extra, then acts on views and checks
 * the links started or the requests sent. tagged and scroll let the first test find rows by their
 * link tag, scrolling every list until the row exists. tearDown closes the screens and then the
 * server that each test assigned.
 */
package com.telnetor.android.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.live.fragment.LiveChannelFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

/** The live channel (LiveChannelActivity, which no link names: opened by class with the live's id): its rows, laid out at 1080x1920, open their links; its coupon popup closes on a tap of its background. */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelTest {
    /**
     * Assigned by every test before it opens a screen; tearDown shuts it down.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Screens opened through AppLinks are closed first, then the server the test started.
        AppLinks.closeScreens();
        server.shutdown();
    }

    /** The view under the root whose tag is the link. */
    private static View tagged(View view, String link) {
        // Searches depth first, parent before children, so the first match in child order wins.
        // Calling equals on the link keeps a view with a null tag from matching. Returns null when
        // no view in the tree has the tag.
        if (link.equals(view.getTag())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tagged(((ViewGroup) view).getChildAt(i), link);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Moves the lists under the view on by a part of the screen. */
    private static void scroll(View view) {
        // Every RecyclerView in the tree, nested ones included, moves 600 px down, and the
        // recursion goes on into its children as well.
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            view.scrollBy(0, 600);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scroll(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void aPreheatingAndAPastLiveRowOpenTheirLinks() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // One live (id 9) with one preheating row and one past-live row; the test expects each row
        // to be tagged with its detailUrl.
        replies.put("/gw/live/activity/index3.html", "{\"code\":\"200\",\"data\":[{\"liveId\":\"9\","
                + "\"preheatingItem\":[{\"title\":\"Tea set\",\"detailUrl\":\"telnetor://notice?award=1\"}],"
                + "\"lastLiveItemList\":[{\"title\":\"Lake tour\",\"detailUrl\":\"telnetor://notice?past=2\"}]}]}");
        replies.put("/gw/live/room/status/get.html", "{\"code\":\"200\",\"data\":{\"status\":0}}");
        server = AppLinks.serve(replies);
        LiveChannelActivity channel = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), LiveChannelActivity.class)
                .putExtra("liveId", "9"));
        View screen = channel.getWindow().getDecorView();
        for (String link : new String[] {"telnetor://notice?award=1", "telnetor://notice?past=2"}) {
            // The condition lays the screen out, and while the row is missing it scrolls every
            // list by 600 px before looking again, so rows further down get bound on later rounds.
            AppLinks.until(() -> {
                PassPages.layOut(screen);
                if (tagged(screen, link) == null) {
                    scroll(screen);
                }
                return tagged(screen, link) != null;
            });
            View row = tagged(screen, link);
            assertTrue(row.isShown());
            row.performClick();
            // The click must start an activity whose data is exactly the row's link.
            assertEquals(link, shadowOf(channel).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void aLiveChannelReloadsUnderItsOneRoomHeader() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/activity/index3.html", "{\"code\":\"200\",\"data\":[{\"liveId\":\"9\",\"roomId\":\"3\",\"appLiveUrl\":\"telnetor://live?liveId=9\"}]}");
        replies.put("/gw/live/room/status/get.html", "{\"code\":\"200\",\"data\":{\"status\":1}}");
        server = AppLinks.serve(replies);
        LiveChannelActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), LiveChannelActivity.class)
                .putExtra("liveId", "9"));
        LiveChannelFragment channel = PassPages.fragment(activity, LiveChannelFragment.class);
        // Requests are drained until the room detail is asked for, which marks the channel as
        // having bound its room (status 1 here).
        while (!"/gw/live/room/detail.html".equals(AppLinks.next(server).getPath())) {
        }
        // A sent lottery code reloads the live channel, which binds its live room again.
        activity.sendBroadcast(new Intent("com.telnetor.android.livechannel"));
        // The reload must ask for the room detail a second time before the header is checked.
        while (!"/gw/live/room/detail.html".equals(AppLinks.next(server).getPath())) {
        }
        // After two binds the header still holds one child, so binding again does not add a second
        // room header.
        assertEquals(1, channel.multiAdapter.getHeaderLayout().getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theCouponPopupsBackgroundClosesIt() throws Exception {
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/activity/index3.html", "{\"code\":\"200\",\"data\":[{\"liveId\":\"L1\",\"branchName\":\"Lake\"}]}");
        replies.put("/gw/live/room/status/get.html", "{\"code\":\"200\",\"data\":{\"liveId\":\"L1\",\"status\":0}}");
        replies.put("/gw/live/coupon/info.html", "{\"code\":\"200\",\"data\":{\"showPopup\":true}}");
        server = AppLinks.serve(replies);
        LiveChannelActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), LiveChannelActivity.class)
                .putExtra("liveId", "L1"));
        LiveChannelFragment channel = PassPages.fragment(activity, LiveChannelFragment.class);
        // The popup is ready to use once the dialog exists and has inflated its view.
        AppLinks.until(() -> channel.couponDialog != null && channel.couponDialog.getView() != null);

        // Its share button lies on the popup's picture, with its word.
        android.widget.TextView share = channel.couponDialog.closeButton;
        // The dialog's closeButton field is the share button here: it must lie within the window
        // and read 立即分享.
        assertTrue(PassPages.inWindow(share) && "立即分享".equals(share.getText().toString()));
        // A tap on the popup's root view, not on a button, is what must make the dialog leave the
        // fragment manager.
        channel.couponDialog.getView().findViewById(R.id.root_view).performClick();
        AppLinks.until(() -> !channel.couponDialog.isAdded());
    }
}
