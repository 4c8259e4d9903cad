/*
 * Tests for a live's lottery codes and its red envelope, run on Robolectric against a
 * MockWebServer that AppLinks.serve starts and points the app at. Each test puts canned JSON
 * replies for the paths it needs, starts the screen, then alternates between AppLinks.next (reads
 * the next request) and AppLinks.until (runs the main looper until a view or fragment shows the
 * reply). A click is made only after the screen has bound the data that click needs. The dialogs
 * are fragments, so they are found in the activity's fragment manager after waiting for them to
 * appear.
 */
package com.telnetor.android.ui.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.dialog.LiveAudienceActivityDialog;
import com.telnetor.android.dialog.LiveLotteryDialog;
import com.telnetor.android.ui.live.fragment.LiveLotteryCodeFragment;
import com.telnetor.android.ui.live.fragment.LivePlaybackFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A live's lottery (LiveLotteryCodeActivity, opened by class): my codes from the server, then the
 * lucky code that the page's button asks for, shown in the lottery dialog; and a live's red envelope,
 * opened from the playback's envelope button with the plan the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
    /**
     * Each test assigns this through AppLinks.serve before anything else, and tearDown shuts it
     * down.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The fixed 360x640dp screen at xxhdpi (3x) makes the screen 1920 px tall, so the dialog
     * root's bound of 1000 px means a card about half the screen or less, not a full-screen
     * window.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void showsMyCodesAndGetsALuckyCode() throws Exception {
        // It starts empty; any path the test does not put here gets a 404 from the dispatcher.
        Map<String, String> replies = AppLinks.replies();
        // Two codes, A1 and B2, match totalLotteryCodesCount 2; the wait below counts exactly
        // these two adapter rows.
        replies.put("/gw/live/lottery/myLotteryCodes.html", "{\"code\":\"200\",\"data\":{\"totalLotteryCodesCount\":2,"
                + "\"buttonText\":\"Get one more\",\"lotteryCodeDetailInfoVOList\":[{\"lotteryCode\":\"A1\"},{\"lotteryCode\":\"B2\"}]}}");
        // C3 is the value the dialog's code text is later expected to show.
        replies.put("/gw/live/lottery/sendLotteryCode.html", "{\"code\":\"200\",\"data\":{\"lotteryCode\":\"C3\"}}");
        // Serving has to come before the activity is built, because serve repoints ServerConfig
        // and AppConfig, and the screen sends its first request during setup.
        server = AppLinks.serve(replies);

        // The screen is named by class, but its data link still carries liveId=5 and otc=true,
        // which the request assertions below depend on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveLotteryCodeActivity.class)
                .setData(android.net.Uri.parse("telnetor://lottery?liveId=5&otc=true"));
        LiveLotteryCodeActivity activity = Robolectric.buildActivity(LiveLotteryCodeActivity.class, intent).setup().get();
        // The code fragment is taken to be the first fragment in the manager; a different order
        // would fail the cast.
        LiveLotteryCodeFragment codes = (LiveLotteryCodeFragment) activity.getSupportFragmentManager().getFragments().get(0);

        // next polls takeRequest for 20 ms up to 250 times, about 5 s, and idles the main looper
        // each round, so the screen's callbacks keep running while it waits.
        RecordedRequest mine = AppLinks.next(server);
        assertEquals("/gw/live/lottery/myLotteryCodes.html", mine.getPath());
        // The body is JSON, and liveId is expected as the quoted string "5", not a number.
        assertTrue(mine.getBody().readUtf8().contains("\"liveId\":\"5\""));
        // until polls up to 750 times at 20 ms, about 15 s; the click below needs both rows bound
        // first.
        AppLinks.until(() -> codes.recyclerAdapter.getData().size() == 2);

        // Clicking the view with this raw id is expected to send the sendLotteryCode request
        // checked next.
        codes.getView().findViewById(2131296869).performClick();
        RecordedRequest send = AppLinks.next(server);
        assertEquals("/gw/live/lottery/sendLotteryCode.html", send.getPath());
        // With otc=true in the link, the send request is expected to carry channel otc_code.
        assertTrue(send.getBody().readUtf8().contains("\"channel\":\"otc_code\""));
        // The dialog appears only once the reply is handled, so the test waits here; otherwise
        // findFirst().get() below would throw NoSuchElementException.
        AppLinks.until(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveLotteryDialog));
        LiveLotteryDialog dialog = (LiveLotteryDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveLotteryDialog).findFirst().get();
        assertEquals("C3", ((TextView) dialog.getView().findViewById(R.id.lottery_code_text)).getText().toString());
        // A card the size of its code, its X on it; 开心收下 closes it.
        assertTrue(dialog.getView().getRootView().getHeight() < 1000 && PassPages.inWindow(dialog.getView().findViewById(2131299000)));
        PassPages.tap(dialog.getView().findViewById(R.id.ok_text));
        // Closing may be posted to the main looper, so the test waits for the fragment to be
        // removed rather than checking at once.
        AppLinks.until(() -> !dialog.isAdded());
        assertTrue(!dialog.isAdded());
    }

    @Test
    public void opensTheRedEnvelope() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The playback fragment asks for both this detail and the coupon plan; the wait below
        // needs at least 2 requests.
        replies.put("/gw/live/review/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Sunset walk\"}}");
        // hasBuy false makes this the unbought case, and its buttonText and confirmOrderUrl are
        // what the pay button and the started link are expected to show.
        replies.put("/gw/live/coupon/plan.html", "{\"code\":\"200\",\"data\":{\"liveId\":\"8\",\"hasBuy\":false,\"stage\":1,"
                + "\"buttonText\":\"Grab it\",\"amount\":\"5\",\"confirmOrderUrl\":\"telnetor://myOrder\"}}");
        replies.put("/gw/live/coupon/order/confirm.html", "{\"code\":\"200\",\"data\":{}}");
        server = AppLinks.serve(replies);
        // The liveId extra "8" matches the plan's liveId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class).putExtra("liveId", "8");
        LiveListActivity activity = Robolectric.buildActivity(LiveListActivity.class, intent).setup().get();
        // The fragment is found by its tag; a missing tag gives null, and that fails at the wait
        // below.
        LivePlaybackFragment playback = (LivePlaybackFragment) activity.getSupportFragmentManager().findFragmentByTag("LivePlaybackFragment");
        // The entrance's plan is bound before the red envelope is tapped.
        AppLinks.until(() -> server.getRequestCount() >= 2 && playback.couponIcon.getTag() != null);

        playback.couponIcon.performClick();
        AppLinks.until(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveAudienceActivityDialog));
        LiveAudienceActivityDialog envelope = (LiveAudienceActivityDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveAudienceActivityDialog).findFirst().get();
        // The button text comes from the plan reply, so a match means the dialog has bound the
        // plan before the pay click.
        AppLinks.until(() -> "Grab it".equals(((TextView) envelope.getView().findViewById(R.id.payBtn)).getText().toString()));

        envelope.getView().findViewById(R.id.payBtn).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it.
        AppLinks.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("telnetor://myOrder", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * This is the bought case: hasBuy true with a liveShareModel and no buttonText, so the dialog
     * offers sharing instead of paying.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void sharesABoughtRedEnvelopeToWeChat() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/review/detail.html", "{\"code\":\"200\",\"data\":{\"title\":\"Sunset walk\"}}");
        replies.put("/gw/live/coupon/plan.html", "{\"code\":\"200\",\"data\":{\"liveId\":\"8\",\"hasBuy\":true,\"stage\":1,"
                + "\"liveShareModel\":{\"title\":\"Tea\",\"url\":\"https://m.example/8\",\"channels\":[1]}}}");
        server = AppLinks.serve(replies);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class).putExtra("liveId", "8");
        // Here the screen is opened through AppLinks.open, which resolves it through the package
        // manager and records it.
        LiveListActivity activity = AppLinks.open(intent);
        LivePlaybackFragment playback = (LivePlaybackFragment) activity.getSupportFragmentManager().findFragmentByTag("LivePlaybackFragment");
        // The entrance's plan is bound before the red envelope is tapped.
        AppLinks.until(() -> server.getRequestCount() >= 2 && playback.couponIcon.getTag() != null);

        playback.couponIcon.performClick();
        AppLinks.until(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveAudienceActivityDialog));
        LiveAudienceActivityDialog envelope = (LiveAudienceActivityDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveAudienceActivityDialog).findFirst().get();
        // The view is taken before it is shown, then the test waits for VISIBLE, which follows
        // from binding the bought plan.
        View weChat = envelope.getView().findViewById(R.id.wc);
        AppLinks.until(() -> weChat.getVisibility() == View.VISIBLE);
        // The bought envelope's 微信好友 is drawn under its share words, where a finger reaches it.
        PassPages.tap(weChat);
        AppLinks.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Only the start of the link is checked: the scheme, the path and the share model's title
        // Tea.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("telnetor://share?title=Tea"));
    }
}
