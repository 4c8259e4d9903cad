/*
 * Tests for the account screens, each opened from its link through AppLinks against a
 * MockWebServer: registering, the register form's submit state, binding a phone and unbinding QQ
 * from the bind list, and the device list. storeUser saves a user and a token in the app's stores
 * before a screen reads them. tearDown closes the screens opened through AppLinks, then shuts the
 * server down, and keeps that order so no screen or call is left using a stopped server.
 */
package com.telnetor.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.login.bean.BindUserBean;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.my.bean.UserInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Register, bind and unbind accounts, and the device list, each from its telnetor:// link. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Screens are closed and in-flight calls drained, for up to 750 × 20 ms = 15 s, before the
        // server stops.
        AppLinks.closeScreens();
        server.shutdown();
    }

    /**
     * It sets the account token to tok and saves a user named Ann; an empty mobile means no phone
     * is bound, and a null qq leaves tpAccounts empty but not null.
     */
    private static UserInfoBean storeUser(String mobile, BindUserBean qq) {
        UserInfoBean user = new UserInfoBean();
        user.nickname = "Ann";
        user.mobile = mobile;
        user.tpAccounts = new HashMap<>();
        if (qq != null) {
            user.tpAccounts.put("qq", qq);
        }
        CBKApplication.getInstance().getAccount().setToken("tok");
        CBKApplication.getInstance().getUserStore().saveUserInfo(user);
        return user;
    }

    @Test
    public void registerWithPhoneCodeAndPasswordLogsIn() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The token reg-1 is what the account is expected to hold once registration succeeds.
        replies.put("/user/register.html", "{\"code\":200,\"message\":\"\",\"data\":{\"loginCode\":200,\"token\":\"reg-1\"}}");
        server = AppLinks.serve(replies);
        Activity activity = AppLinks.open("telnetor://register?type=0", null);

        ((EditText) activity.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.code)).setText("5678");
        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        // The agreement is ticked before submitting.
        activity.findViewById(R.id.agreeCheck).performClick();
        activity.findViewById(R.id.submit).performClick();

        RecordedRequest request = AppLinks.next(server);
        assertEquals("/user/register.html", request.getPath());
        // Account requests are form-encoded (key=value pairs), unlike the lottery JSON bodies.
        String form = request.getBody().readUtf8();
        // The form is passed as the message, so a failure prints the whole body; for the password
        // only the pw key is checked, not its value.
        assertTrue(form, form.contains("mobile=13800000000") && form.contains("code=5678") && form.contains("pw="));
        // Success is judged by the screen finishing, then by the stored token.
        AppLinks.until(activity::isFinishing);
        assertEquals("reg-1", CBKApplication.getInstance().getAccount().getToken());
    }

    /** Registering (type 0): submit turns on once phone, code and password are filled, so a finger can tap it. */
    @Test
    public void registrationsSubmitTurnsOnWhenTheFormIsFilled() throws Exception {
        // No replies are put, since this test sends no request and only checks the button state.
        server = AppLinks.serve(AppLinks.replies());
        Activity activity = AppLinks.open("telnetor://register?type=0", null);
        View submit = activity.findViewById(R.id.submit);

        ((EditText) activity.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.code)).setText("5678");
        // Phone and code alone are not enough; the third field switches submit on.
        assertFalse(submit.isEnabled());
        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        assertTrue(submit.isEnabled());
    }

    /** 下一步 is drawn as a phone draws it (native graphics): its word shows while it is disabled. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bindAPhoneAndUnbindQq() throws Exception {
        BindUserBean qq = new BindUserBean();
        qq.tpType = "qq";
        qq.openId = "qq-open";
        qq.tpNickname = "Ann QQ";
        // Mobile is empty and QQ is bound, so the phone row is unbound and the QQ row is bound.
        storeUser("", qq);
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/bindMobile.html", "{\"code\":\"200\",\"message\":\"\",\"data\":true}");
        replies.put("/user/unbindTpAccount.html", "{\"code\":\"200\",\"message\":\"\",\"data\":true}");
        replies.put("/user/sendValidateSmsCode.html", "{\"code\":200,\"message\":\"\"}");
        server = AppLinks.serve(replies);
        BindListActivity list = AppLinks.open("telnetor://bindlist", null);

        // The phone row is unbound: it opens telnetor://bind for a phone, whose result comes back.
        list.listView.getRefreshableView().performItemClick(null, list.listView.getRefreshableView().getHeaderViewsCount(), 0);
        // This takes the for-result intent the list started; request code 28 is the value the list
        // is expected to use.
        ShadowActivity.IntentForResult bind = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(28, bind.requestCode);
        // The bind page is opened from the intent's link, with the same intent's extras copied, so
        // it resolves through the manifest as the app would.
        BindAccountActivity bindPage = AppLinks.open(bind.intent.getDataString(), bind.intent);
        // The fields show their hints; 获取验证码 beside the code field sends the code to the typed phone.
        assertEquals("请输入手机号", String.valueOf(bindPage.phoneInput.getHint()));
        assertEquals("请输入验证码", String.valueOf(bindPage.codeInput.getHint()));
        bindPage.phoneInput.setText("13900000000");
        // A layout pass gives the button a size; drawn needs a non-zero width and height, since
        // createBitmap throws IllegalArgumentException for 0.
        PassPages.layOut(bindPage.getWindow().getDecorView());
        assertEquals("获取验证码", bindPage.sendCodeButton.getText().toString());
        Bitmap disabled = drawn(bindPage.nextButton);
        // Each pixel on the middle row that differs from the corner pixel (1,1), taken as the
        // background, counts once: for a 300 px wide button with 40 text pixels on that row, word
        // is 40.
        int word = 0;
        for (int x = 0; x < disabled.getWidth(); x++) {
            word += disabled.getPixel(x, disabled.getHeight() / 2) != disabled.getPixel(1, 1) ? 1 : 0;
        }
        assertTrue("下一步 drawn over " + word + " px of its middle line while disabled", word > 0);
        PassPages.tap(bindPage.sendCodeButton);
        String send = PassPages.request(server, "/user/sendValidateSmsCode.html");
        assertTrue(send, send.contains("mobile=13900000000") && send.contains("smsType=bindMobile"));
        // The button's countdown is expected to start at 60s; contentEquals compares the
        // CharSequence text without turning it into a String.
        AppLinks.until(() -> "60s".contentEquals(bindPage.sendCodeButton.getText()));
        bindPage.codeInput.setText("4321");
        // The agreement check is drawn (a box of its own), so it can be ticked.
        PassPages.layOut(bindPage.getWindow().getDecorView());
        // Once the code is typed, the corner pixel is expected to change, so the enabled button is
        // drawn differently from the disabled one.
        assertNotEquals(disabled.getPixel(1, 1), drawn(bindPage.nextButton).getPixel(1, 1));
        assertTrue(PassPages.onScreen(bindPage.agreeCheck));
        bindPage.agreeCheck.performClick();
        bindPage.nextButton.performClick();
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("mobile=13900000000"));
        AppLinks.until(bindPage::isFinishing);
        // Robolectric does not pass a result between these two separately built screens, so the
        // bind page's result intent is handed to the list by hand; the stored mobile is then
        // expected to be the new phone.
        shadowOf(list).receiveResult(bind.intent, Activity.RESULT_OK, shadowOf(bindPage).getResultIntent());
        assertEquals("13900000000", CBKApplication.getInstance().getUserStore().getUserInfo().mobile);

        // The QQ row is bound: unbinding it asks first, then tells the server.
        list.listView.getRefreshableView().performItemClick(null, list.listView.getRefreshableView().getHeaderViewsCount() + 1, 1);
        // The confirm dialog is built asynchronously, so the test waits for its view before
        // pressing OK.
        AppLinks.until(() -> list.resultDialog.getView() != null);
        list.resultDialog.getView().findViewById(R.id.http_result_ok).performClick();
        RecordedRequest request = AppLinks.next(server);
        assertEquals("/user/unbindTpAccount.html", request.getPath());
        // The whole form body is expected to be tpType=qq and nothing more.
        assertEquals("tpType=qq", request.getBody().readUtf8());
        AppLinks.until(() -> !CBKApplication.getInstance().getUserStore().getUserInfo().tpAccounts.containsKey("qq"));
        // Row 1 of the list is the QQ row; after unbinding, its openId is expected to be empty.
        assertEquals("", list.accountList.get(1).openId);
    }

    /**
     * It draws the view into a bitmap of its current size, so the view must be laid out first.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theDeviceListShowsTheServersDevices() throws Exception {
        // A user with a phone and no third-party accounts.
        storeUser("13800000000", null);
        Map<String, String> replies = AppLinks.replies();
        replies.put("/user/deviceRecord.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"desc\":\"最近登录的设备\","
                + "\"lists\":[{\"deviceName\":\"Pixel 8\",\"loginTime\":\"2026-12-01 10:00\",\"cityName\":\"杭州\"}]}}");
        server = AppLinks.serve(replies);
        DeviceListActivity activity = AppLinks.open("telnetor://devicelist", null);

        assertEquals("/user/deviceRecord.html", AppLinks.next(server).getPath());
        // One device in the reply gives one adapter row.
        AppLinks.until(() -> activity.adapter.getData().size() == 1);
        // One header is expected alongside the single row.
        assertEquals(1, activity.adapter.getHeaderLayoutCount());
        assertFalse(activity.isFinishing());
    }
}
