/*
 * The home activity is opened from its deep link after a manifest check. Each test then drives its
 * tabs, publish button and popups against a MockWebServer. setUp points AppConfig at that server,
 * and its dispatcher answers each request from the replies map by path, with 404 for any path not
 * put there. A test therefore puts exactly the endpoints it needs, before the action that calls
 * them. settle runs between actions and checks, so calls and their callbacks finish; tearDown
 * closes the opened screens before shutting the server down.
 */
package com.telnetor.android.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.app.AppConfig;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.R;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.EventChangeDialog;
import com.telnetor.android.dialog.NoticeDialog;
import com.telnetor.android.dialog.ProtocolDialog;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.bean.GlobalMsgEntity;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Home opened by its link, with the server's replies from a MockWebServer: bottom tabs, the
 * publish menu, the popups and the unread count that the replies call for.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The dispatcher reads this map at request time, so a body put after a request was made has no
     * effect on that request.
     */
    private final Map<String, String> replies = new HashMap<>();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The query is cut at the first '?', so "/msg/newMsgCount.html?x=1" looks up
                // "/msg/newMsgCount.html".
                String body = replies.get(request.getPath().split("\\?")[0]);
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // The base URL is set before any activity opens, so every call the app makes goes to this
        // server.
        AppConfig.setServerUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    private IndexActivity open(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(IndexActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // open returns only after settle, so the home page's first requests and the popups they
        // trigger are done.
        IndexActivity activity = AppLinks.open(intent);
        settle();
        return activity;
    }

    /** Runs the main thread 2 s, and on (15 s at most) while the app's calls are in flight or their replies wait to run. */
    private static void settle() throws InterruptedException {
        OkHttpClient client = RetrofitUtil.getOkHttpClientInstance();
        // There are at least 100 passes. After that the loop continues only while the OkHttp
        // dispatcher has running calls or the main looper has pending work, and it stops at 750.
        // Each pass idles the looper so callbacks posted by finished calls run.
        for (int i = 0; i < 100 || i < 750 && (client.dispatcher().runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sets a token so the app acts as logged in; without one, publish asks for login, as the
     * publish test shows.
     */
    private static void logIn() {
        CBKApplication.getInstance().getAccountService().setToken("token");
    }

    /**
     * tab=mine checks the mine button and makes fragment index 3 current. Discovery is index 1,
     * and home is held separately in homeFragment.
     */
    @Test
    public void tabExtraOfTheLinkPicksTheTabAndEntriesSwitch() throws Exception {
        IndexActivity activity = open("telnetor://index?tab=mine");
        assertTrue(activity.mineButton.isChecked());
        assertSame(activity.fragments.get(3), activity.currentFragment);

        activity.discoveryButton.performClick();
        assertSame(activity.fragments.get(1), activity.currentFragment);
        activity.homeButton.performClick();
        assertSame(activity.homeFragment, activity.currentFragment);
    }

    @Test
    public void publishAsksForLoginThenOpensTheEntriesTheServerSends() throws Exception {
        IndexActivity activity = open("telnetor://index");
        activity.publishButton.performClick();
        // When logged out, publish starts the login link for a result with request code 19 instead
        // of opening the menu.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("telnetor://login", login.intent.getDataString());
        assertEquals(19, login.requestCode);

        logIn();
        // Publish config with a draft link, showInfluencer true and showArticle false; the produce
        // screen's button visibilities asserted below are the ones this reply calls for.
        replies.put("/content/publishConfig.html", "{\"code\":\"200\",\"message\":\"\",\"data\":"
                + "{\"draftUrl\":\"telnetor://qrtext?codeText=draft\",\"showInfluencer\":true,\"showArticle\":false}}");
        activity.publishButton.performClick();
        settle();
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(UgcProduceActivity.class.getName(), menu.getComponent().getClassName());

        // The started intent is retargeted explicitly at UgcProduceActivity before it is opened,
        // so the screen is built from the menu's own intent.
        UgcProduceActivity produce = AppLinks.open(menu.setClass(RuntimeEnvironment.getApplication(), UgcProduceActivity.class));
        assertEquals(View.VISIBLE, produce.loadDraftButton.getVisibility());
        assertEquals(View.VISIBLE, produce.commonsButton.getVisibility());
        assertEquals(View.GONE, produce.editColumnButton.getVisibility());
        produce.loadDraftButton.performClick();
        Intent draft = shadowOf(produce).getNextStartedActivity();
        assertEquals("telnetor://qrtext?codeText=draft", draft.getDataString());
        assertEquals(QRTextActivity.class.getName(),
                app.getPackageManager().resolveActivity(draft, 0).activityInfo.name);
        // Opening the draft must also finish the produce screen.
        assertTrue(produce.isFinishing());
    }

    /**
     * 360x640 dp at xxhdpi makes a 1080x1920 px window, the bound the dialog-height check below
     * uses.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void messageCountsShowTheBadgeAndThePopupsTheServerCallsFor() throws Exception {
        logIn();
        // The counts call for the badge value 3, one notice and one activity message; the two
        // message replies supply those popups.
        replies.put("/msg/newMsgCount.html", "{\"code\":\"200\",\"message\":\"\",\"data\":"
                + "{\"newMsgCountV2\":3,\"newGlobalNoticeMsgCount\":1,\"newGlobalActivityMsgCount\":1}}");
        replies.put("/msg/globalActivityMsg.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"title\":\"春日活动\","
                + "\"button\":\"去看看\",\"buttonUrl\":\"telnetor://notice\",\"msgList\":[{\"id\":\"7\",\"title\":\"踏青\"}]}}");
        replies.put("/msg/globalNoticeMsg.html", "{\"code\":\"200\",\"message\":\"\",\"data\":"
                + "{\"title\":\"公告\",\"content\":\"今日闭园\",\"btns\":[{\"name\":\"知道了\"}]}}");
        IndexActivity activity = open("telnetor://index");

        assertEquals(View.VISIBLE, activity.unreadBadge.getVisibility());
        assertEquals("3", activity.unreadBadge.getText().toString());
        // Each dialog is found by using its class name as the fragment tag.
        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(NoticeDialog.class.getName());
        assertEquals("公告", notice.getArguments().getString("titleTag"));
        assertEquals("知道了", notice.getArguments().getString("okTag"));
        assertTrue(notice.getDialog().isShowing());
        assertFalse(notice.isCancelable());
        // The notice's button is clicked by its numeric id, and the notice must be gone before the
        // event dialog is checked.
        notice.getDialog().findViewById(2131299642).performClick();
        settle();
        assertFalse(notice.isAdded());
        DialogFragment event = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(EventChangeDialog.class.getName());
        GlobalMsgEntity marketing = event.getArguments().getParcelable("globalActivityMsg");
        assertEquals("春日活动", marketing.title);
        assertEquals("踏青", marketing.msgList.get(0).title);
        // Drains every intent started so far, so the next one read comes from the tap on the
        // dialog's button.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        assertTrue(event.getDialog().getWindow().getDecorView().getHeight() < 1920); // it wraps its rows
        assertTrue(PassPages.inWindow(((EventChangeDialog) event).listView.getChildAt(0))); // 踏青
        PassPages.tap(event.getDialog().findViewById(R.id.id_7f09031d)); // 去看看
        assertEquals("telnetor://notice", shadowOf(activity).getNextStartedActivity().getDataString());
        PassPages.tap(event.getDialog().findViewById(R.id.ivChannel)); // the close
        settle();
        // The close tap, after settle, must remove the event dialog.
        assertFalse(event.isAdded());
    }

    /**
     * A check reply with evaluable true must show a CommonDialog titled with the reply's
     * popupTitle.
     */
    @Test
    public void evaluationPopupTheServerAllowsLeadsToFeedback() throws Exception {
        logIn();
        replies.put("/msg/evaluatePopup/check.html", "{\"code\":\"200\",\"message\":\"\",\"data\":"
                + "{\"evaluable\":true,\"popupTitle\":\"喜欢吗\"}}");
        IndexActivity activity = open("telnetor://index");
        // Advances the main looper's clock by 5 s, so work posted with a delay inside that span
        // runs before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        DialogFragment vote = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CommonDialog.class.getName());
        assertEquals("喜欢吗", vote.getArguments().getString("titleTag"));
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        vote.getDialog().findViewById(R.id.tvCancel).performClick();
        // The cancel button must start the feedback link.
        assertEquals("telnetor://feedback", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A long new protocol scrolls inside its dialog, so 同意 stays in the window; it sends the consent and closes the dialog. */
    @Test
    public void aNewProtocolsAgreeSendsTheConsentAndCloses() throws Exception {
        logIn();
        replies.put("/msg/newMsgCount.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"newProtocolCount\":1}}");
        replies.put("/msg/protocolInfo.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"title\":\"隐私政策更新\","
                + "\"content\":\"" + "请阅读各条款\\n".repeat(120) + "\",\"btns\":[{\"name\":\"不同意\"},{\"name\":\"同意\"}]}}");
        replies.put("/msg/agreeProtocol.html", "{\"code\":\"200\",\"message\":\"\",\"data\":true}");
        IndexActivity activity = open("telnetor://index");
        DialogFragment protocol = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ProtocolDialog.class.getName());
        TextView agree = protocol.getDialog().findViewById(R.id.tvOk);
        assertEquals("同意", agree.getText().toString());
        // Title and agree button must both lie in the window while the text can still scroll down,
        // so the long content scrolls inside the scroll view.
        assertTrue(PassPages.inWindow(protocol.getDialog().findViewById(R.id.title)) && PassPages.inWindow(agree));
        assertTrue(((ProtocolDialog) protocol).scrollView.canScrollVertically(1));
        PassPages.tap(agree);
        settle();
        // After settle the agree reply, true, has been handled and the dialog must be gone.
        assertFalse(protocol.isAdded());
    }
}
