/*
 * Drives the login screen opened from the login link under Robolectric, with a MockWebServer that
 * answers each path from a map of canned replies. Each test fills that map from AppLinks.replies,
 * starts the server, opens the activity and takes the fragment it needs with page. It then works
 * the widgets and checks three things: the form bodies the server recorded, the toasts shown, and
 * the token and user kept by CBKApplication afterwards. Every test assigns server before any
 * screen opens, and tearDown relies on that when it shuts the server down.
 */
package com.telnetor.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.login.fragment.AccountLoginFragment;
import com.telnetor.android.ui.login.fragment.PhoneLoginFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Log in from telnetor://login: phone + SMS code, password; numbers the page refuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginsActivityTest {
    /**
     * Assigned by each test, through phonePage or directly, before the activity starts, so the
     * page's requests reach it; tearDown shuts it down.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Open screens are closed first, and only then is the server shut down.
        AppLinks.closeScreens();
        server.shutdown();
    }

    /**
     * Returns the first attached fragment that is an instance of type, subclasses included. When
     * none matches it throws an AssertionError naming the class, so the test fails right there
     * instead of with a null later.
     */
    static <T extends Fragment> T page(LoginsActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Starts the server before opening the link, because the phone page may send requests as soon
     * as it is shown.
     */
    private PhoneLoginFragment phonePage(Map<String, String> replies) throws Exception {
        server = AppLinks.serve(replies);
        LoginsActivity activity = AppLinks.open("telnetor://login", new Intent().putExtra("quickly", false));
        return page(activity, PhoneLoginFragment.class);
    }

    @Test
    public void phoneNumberAndSmsCodeLogInAndKeepTheSession() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // This reply gives code as the number 200, while the login reply below gives it as the
        // string "200"; the test expects both to count as success.
        replies.put("/user/sendValidateSmsCode.html", "{\"code\":200,\"message\":\"ok\"}");
        replies.put("/user/mobileLogin.html",
                "{\"code\":\"200\",\"message\":\"\",\"data\":{\"loginCode\":200,\"token\":\"tok-1\",\"nickname\":\"Ann\"}}");
        PhoneLoginFragment page = phonePage(replies);

        page.phoneEditText.setText("13800000000");
        page.sendCodeButton.performClick();
        RecordedRequest sms = AppLinks.next(server);
        assertEquals("/user/sendValidateSmsCode.html", sms.getPath());
        String smsForm = sms.getBody().readUtf8();
        // The whole form is the assertion message, so a failure prints what was actually sent.
        assertTrue(smsForm, smsForm.contains("mobile=13800000000") && smsForm.contains("smsType=mobileLogin"));
        // Once the SMS request is handled, the button reads 60s and is disabled. Idling the main
        // looper for one second then shows it counting down on the main thread: 60s becomes 59s.
        AppLinks.until(() -> "60s".contentEquals(page.sendCodeButton.getText()));
        assertFalse(page.sendCodeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", page.sendCodeButton.getText().toString());

        page.codeEditText.setText("1234");
        // The code alone does not enable login; the agreement box must be ticked as well.
        page.agreementCheck.performClick();
        assertTrue(page.loginButton.isEnabled());
        page.loginButton.performClick();
        RecordedRequest login = AppLinks.next(server);
        assertEquals("/user/mobileLogin.html", login.getPath());
        assertTrue(login.getBody().readUtf8().contains("smsCode=1234"));
        // A finishing activity marks a successful login; by then the token tok-1 and the nickname
        // Ann are stored in the application.
        AppLinks.until(() -> page.getActivity().isFinishing());
        assertEquals("tok-1", CBKApplication.getInstance().getAccount().getToken());
        assertEquals("Ann", CBKApplication.getInstance().getUserStore().getUserInfo().nickname);
    }

    /** A new user's login asks to complete the profile: 完善资料, its bonus on the next line; a finger on 跳过 closes the page. */
    @Test
    public void aNewUsersLoginShowsTheProfileDialogOnTwoLines() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // A reply with newRegistered true and a fillInfoBonus leads to the profile dialog instead
        // of closing the page.
        replies.put("/user/mobileLogin.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"loginCode\":200,\"token\":\"tok-3\","
                + "\"newRegistered\":true,\"fillInfoBonus\":\"送50积分\"}}");
        PhoneLoginFragment page = phonePage(replies);
        page.phoneEditText.setText("13800000000");
        page.codeEditText.setText("1234");
        page.agreementCheck.performClick();
        page.loginButton.performClick();
        // Both the dialog and its content view must exist before the text can be read.
        AppLinks.until(() -> page.completeInfoDialog != null && page.completeInfoDialog.contentView != null);
        // The dialog's text is its title and the bonus from the reply, joined by a newline.
        assertEquals("完善资料\n送50积分", page.completeInfoDialog.contentView.getText().toString());
        com.telnetor.android.ui.pass.PassPages.tap(page.completeInfoDialog.cancelButton);
        // Tapping the dialog's cancel button finishes the activity at once.
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void passwordLogInSendsTheEncryptedPassword() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/login.html", "{\"code\":200,\"message\":\"\",\"data\":{\"loginCode\":200,\"token\":\"tok-2\"}}");
        server = AppLinks.serve(replies);
        LoginsActivity activity = AppLinks.open("telnetor://login",
                new Intent().putExtra("loginType", true).putExtra("quickly", false));
        AccountLoginFragment page = page(activity, AccountLoginFragment.class);

        page.phoneInput.setText("13800000000");
        page.passwordInput.setText("secret");
        page.agreeCheck.performClick();
        page.loginButton.performClick();

        String form = AppLinks.next(server).getBody().readUtf8();
        // The form carries a pw field but not the plain password, so the password is transformed
        // before sending; the test does not check how.
        assertTrue(form, form.contains("mobile=13800000000") && form.contains("pw="));
        assertFalse(form.contains("pw=secret"));
        AppLinks.until(activity::isFinishing);
        assertEquals("tok-2", CBKApplication.getInstance().getAccount().getToken());
    }

    @Test
    public void anEmptyOrShortNumberIsRefused() throws Exception {
        PhoneLoginFragment page = phonePage(AppLinks.replies());
        page.agreementCheck.performClick();

        // With the number empty, a tap on login only shows a toast asking for the phone number.
        page.loginButton.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        // Ten digits, one short of the eleven used elsewhere, keep login disabled even with a code
        // and the agreement ticked.
        page.phoneEditText.setText("1380000000");
        page.codeEditText.setText("1234");
        assertFalse(page.loginButton.isEnabled());
        // No request reached the server, no token was stored and the page stays open, so neither
        // attempt went further than the form.
        assertEquals(0, server.getRequestCount());
        assertNull(CBKApplication.getInstance().getAccount().getToken());
        assertFalse(page.getActivity().isFinishing());
    }

    @Test
    public void theWeiboButtonBesideQqTellsThatWeiboIsNotAvailable() throws Exception {
        PhoneLoginFragment page = phonePage(AppLinks.replies());
        // This button shows the agreement toast until the agreement is ticked. Only after that
        // does it report that Weibo is not available, so the agreement check comes first.
        page.getView().findViewById(com.telnetor.android.R.id.iv_password_agree).performClick();
        assertEquals("请阅读并勾选页面协议", ShadowToast.getTextOfLatestToast());

        page.agreementCheck.performClick();
        page.getView().findViewById(com.telnetor.android.R.id.iv_password_agree).performClick();
        assertEquals("Weibo is not available", ShadowToast.getTextOfLatestToast());
    }

    /** The link is found where the text is drawn, so the text is measured as a phone measures it (native graphics). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOnTheUserAgreementOpensItsWebPage() throws Exception {
        PhoneLoginFragment page = phonePage(AppLinks.replies());
        View decor = page.getActivity().getWindow().getDecorView();
        // The window is measured and laid out at 1080 by 1920 so the link's TextView has a Layout
        // to measure positions from.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        TextView link = page.getView().findViewById(com.telnetor.android.R.id.tv_agreement_link);
        // The offset lands two characters into 《用户协议》, past the opening bracket and inside the
        // linked words.
        int offset = link.getText().toString().indexOf("《用户协议》") + 2;
        Layout layout = link.getLayout();
        int line = layout.getLineForOffset(offset);
        // x is the left edge of that character plus padding; y is the middle of its line plus
        // padding, so the touch falls on the link's text.
        float x = link.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        float y = link.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a single tap on the link.
        link.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        link.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // The tap starts the web view activity, and its intent's url parameter names the agreement
        // page.
        Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals("com.telnetor.android.ui.web.CBKWebViewActivity", page.getActivity().getPackageManager()
                .resolveActivity(opened, 0).activityInfo.name);
        assertEquals("https://m.app.example/m/user/agreement/index", opened.getData().getQueryParameter("url"));
    }
}
