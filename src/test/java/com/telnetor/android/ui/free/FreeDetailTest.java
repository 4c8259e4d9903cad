/*
 * Robolectric tests of the free draw detail and success screens, each opened by an explicit Intent
 * carrying a lotteryId extra, against a MockWebServer answering /lottery/detail.html with canned
 * JSON. The detail screen sends the id with isSucceed=false and the success screen sends it with
 * isSucceed=true. The detail screen is checked through its FreeDetailFragment's fields and shown
 * texts, and the success screen through its own fields. tearDown closes the screens and stops the
 * server after each test.
 */
package com.telnetor.android.ui.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telnetor.android.ui.free.fragment.FreeDetailFragment;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;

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
 * A free draw's detail (FreeDetailActivity, opened by class as nothing links to it): the draw is
 * asked for by its id and its title heads the page; the success page (FreeSuccessActivity, also opened
 * by class) leads a KOL to the KOL intro.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeDetailTest {
    /**
     * Set by each test from its replies and shut down in tearDown.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void showsTheDrawOfTheId() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/lottery/detail.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"Free pottery class\",\"status\":1}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeDetailActivity.class).putExtra("lotteryId", "L1");
        // Built straight through Robolectric here, while the other tests open their screens
        // through AppLinks.open.
        FreeDetailActivity activity = Robolectric.buildActivity(FreeDetailActivity.class, intent).setup().get();
        String form = PassPages.request(server, "/lottery/detail.html");
        assertTrue(form, form.contains("lotteryId=L1") && form.contains("isSucceed=false"));
        FreeDetailFragment page = PassPages.fragment(activity, FreeDetailFragment.class);
        // The fragment fills detail when the reply is handled, so the header is read only after
        // that.
        AppLinks.until(() -> page.detail != null);
        assertEquals("Free pottery class", ((TextView) page.detailHeader.findViewById(2131297826)).getText().toString());
    }

    @Test
    public void aFullDrawShowsItsDetailsAndTheApplyButton() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // A full reply: status, dates, tips, shop, a rule link, a heading and a text block in
        // details, the user's entry with a KOL link, and one more draw.
        replies.put("/lottery/detail.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"陶艺体验课\",\"status\":2,"
                + "\"joinerType\":\"all\",\"joinCountdown\":86400,\"joinDate\":\"报名截止 6月1日\",\"experienceDate\":\"体验时间 6月8日\","
                + "\"underImageLeftTips\":\"价值 ¥199\",\"underImageRightTips\":\"10个名额\",\"ruleUrl\":\"telnetor://web?url=rule\","
                + "\"shopName\":\"泥巴工坊\",\"shopAddress\":\"湖滨路1号\",\"shopPhone\":\"10086\","
                + "\"details\":[{\"type\":\"h2\",\"title\":\"活动介绍\"},{\"type\":\"text\",\"content\":\"亲手做一只杯子\"}],"
                + "\"myUserLottery\":{\"hasApplied\":false,\"userTitle\":1,\"kolIntroUrl\":\"telnetor://web?url=kol\"},"
                + "\"moreLotteries\":[{\"title\":\"插花体验\",\"url\":\"telnetor://web?url=flower\"}]}}");
        server = AppLinks.serve(replies);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeDetailActivity.class).putExtra("lotteryId", "L2");
        FreeDetailActivity activity = AppLinks.open(intent);
        FreeDetailFragment page = PassPages.fragment(activity, FreeDetailFragment.class);
        android.view.View screen = activity.getWindow().getDecorView();
        // Lays out and collects the shown texts on every poll until the last detail text appears,
        // since the page is drawn only after the reply; each expected text ends in "|" so that a
        // whole shown text is matched.
        AppLinks.until(() -> {
            PassPages.layOut(screen);
            return com.telnetor.android.ui.sale.SaleTabTest.shownTexts(screen).contains("亲手做一只杯子|");
        });
        String shown = com.telnetor.android.ui.sale.SaleTabTest.shownTexts(screen);
        assertTrue(shown, shown.contains("陶艺体验课|") && shown.contains("活动介绍|") && shown.contains("泥巴工坊|"));
        // The apply button must be on screen for a draw the user has not applied to.
        assertTrue(PassPages.onScreen(page.applyButton));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theSuccessPageLeadsAKolToTheIntro() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The user has applied and has a KOL intro link, so the success page offers the KOL entry.
        replies.put("/lottery/detail.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"陶艺体验课\",\"myUserLottery\":{"
                + "\"hasApplied\":true,\"userTitle\":2,\"kolIntroUrl\":\"telnetor://web?url=kol\",\"userLotteryState\":{\"userLotteryNum\":[\"1001\"]}}}}");
        server = AppLinks.serve(replies);

        FreeSuccessActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), FreeSuccessActivity.class).putExtra("lotteryId", "L3"));
        String form = PassPages.request(server, "/lottery/detail.html");
        assertTrue(form, form.contains("lotteryId=L3") && form.contains("isSucceed=true"));
        // detailBean is set from the reply; the KOL view is tapped only after that and after
        // layout.
        AppLinks.until(() -> activity.detailBean != null);
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(activity.kolLayout);
        assertEquals("telnetor://web?url=kol", org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A draw without the user's entry leaves the success page as laid out (no KOL entry) instead of closing the app. */
    @Test
    public void theSuccessPageWithoutTheUsersEntryStaysAsLaidOut() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The reply has no myUserLottery, so there is no user entry to build the page from.
        replies.put("/lottery/detail.html", "{\"code\":200,\"message\":\"\",\"data\":{\"title\":\"陶艺体验课\"}}");
        server = AppLinks.serve(replies);

        FreeSuccessActivity activity = AppLinks.open(new Intent(RuntimeEnvironment.getApplication(), FreeSuccessActivity.class).putExtra("lotteryId", "L3"));
        AppLinks.until(() -> activity.detailBean != null);
        // The KOL entry stays hidden and the screen stays open.
        assertEquals(android.view.View.GONE, activity.kolLayout.getVisibility());
    }
}
