/*
 * Checks the settings screens opened by link: logout, the account and cache rows, the privacy
 * switch and its server save, the system permissions page, feedback, the about page and the update
 * dialog. Each test assigns the shared MockWebServer, and tearDown closes screens and shuts that
 * server down. Login state is seeded through the application's account and user store before a
 * screen opens, so the screen opens as a logged-in user. Views are laid out at fixed sizes before
 * taps so that heights and positions are real. Clicks are followed through the next started
 * intent, or through a dialog fragment found by its class-name tag.
 */
package com.telnetor.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.UpdateDialog;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.my.bean.UserInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Settings from telnetor://setting: log out, privacy, system permissions, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Assigned in every test; a test that leaves it null makes tearDown throw a
     * NullPointerException.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    /**
     * Scans only the activity's top-level support fragments and returns the first that is an
     * instance of the type. Fragments held by child managers are not searched. When nothing
     * matches, the AssertionError names the missing type, so the failing page is clear.
     */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        // No extra replies are needed, because logout is checked on local state alone.
        server = AppLinks.serve(AppLinks.replies());
        UserInfoBean user = new UserInfoBean();
        user.mobile = "13800000000";
        // A token and a stored user are set before the screen opens, so the logout row is expected
        // to be VISIBLE.
        CBKApplication.getInstance().getAccount().setToken("tok");
        CBKApplication.getInstance().getUserStore().saveUserInfo(user);
        SettingActivity activity = AppLinks.open("telnetor://setting", null);

        View logout = activity.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();

        // Logout must clear both the token and the stored user info, and must finish the screen.
        assertNull(CBKApplication.getInstance().getAccount().getToken());
        assertNull(CBKApplication.getInstance().getUserStore().getUserInfo());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountAndCacheRowsShowWhatTheyHoldAndOpen() throws Exception {
        server = AppLinks.serve(AppLinks.replies());
        UserInfoBean user = new UserInfoBean();
        user.mobile = "13800000000";
        CBKApplication.getInstance().getAccount().setToken("tok");
        CBKApplication.getInstance().getUserStore().saveUserInfo(user);
        SettingActivity activity = AppLinks.open("telnetor://setting", null);
        View screen = activity.getWindow().getDecorView();
        // Exact 1080x1920 specs give the rows real heights, which the getHeight checks need.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);

        View bindAccount = activity.findViewById(R.id.fl_bindaccount);
        assertTrue(bindAccount.getHeight() > 0);
        // The stored mobile 13800000000 shows as 138****0000: the first three and last four digits
        // are kept and the middle four are starred.
        assertEquals("138****0000", ((TextView) bindAccount.findViewById(R.id.loginFlafText)).getText().toString());
        // The bind-account row leads to the binding list link.
        bindAccount.performClick();
        assertEquals("telnetor://bindlist", shadowOf(activity).getNextStartedActivity().getDataString());
        View clearCache = activity.findViewById(R.id.fl_clearCache);
        assertTrue(clearCache.getHeight() > 0 && clearCache.findViewById(R.id.tv_cacheSize) != null);
        clearCache.performClick();
        // Idling the main looper runs the posted work, so the dialog fragment is committed before
        // it is looked up by its class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HttpResultDialog.class.getName()) != null);
    }

    /** A privacy switch that the server fails to save stays off, on the screen and in the stored setting. */
    @Test
    public void aFailedPrivacySaveKeepsItOff() throws Exception {
        server = AppLinks.serve(AppLinks.replies()); // no reply for /setting/save.html: the save fails
        // The stored setting starts false, so the tap turns the box on, and the failed save must
        // turn it back.
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "privacy_key", false, null);
        FragmentActivity activity = AppLinks.open("telnetor://commons?type=6", null);
        PrivacyFragment privacy = page(activity, PrivacyFragment.class);
        PassPages.layOut(activity.getWindow().getDecorView());
        PassPages.tap(privacy.privacyCheckBox);
        // The tap must still send the save request; only its reply fails.
        assertEquals("/setting/save.html", AppLinks.next(server).getPath());
        AppLinks.until(() -> !privacy.privacyCheckBox.isChecked());
        assertTrue(!PrefsUtils.getBoolean(activity, "privacy_key", false, null));
    }

    @Test
    public void privacyIsSavedAndPermissionsAreShown() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // This reply gives code as the string "200", unlike the numeric code in other replies.
        replies.put("/setting/save.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{}}");
        server = AppLinks.serve(replies);
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "privacy_key", false, null);
        FragmentActivity activity = AppLinks.open("telnetor://commons?type=6", null);
        PrivacyFragment privacy = page(activity, PrivacyFragment.class);

        // A plain performClick is enough here, because only the request and the stored value are
        // checked before the layout below.
        privacy.privacyCheckBox.performClick();
        RecordedRequest save = AppLinks.next(server);
        assertEquals("/setting/save.html", save.getPath());
        String form = save.getBody().readUtf8();
        // The form must carry both the setting key and the new value true; on failure the whole
        // form is printed.
        assertTrue(form, form.contains("settingKey=privacy.allowPersonalizedRecommend") && form.contains("settingValue=true"));
        // The preference turns true only after the save reply is handled, so the test waits for it
        // instead of reading it at once.
        AppLinks.until(() -> PrefsUtils.getBoolean(activity, "privacy_key", false, null));

        // The strip and the box say what they are; a finger on the strip opens the permissions page.
        PassPages.layOut(activity.getWindow().getDecorView());
        assertEquals("个性化推荐", privacy.privacyCheckBox.getText().toString());
        TextView strip = activity.findViewById(R.id.txt_deliver_channel);
        assertEquals("系统权限管理", strip.getText().toString());
        // Only CAMERA is granted, so the camera status and the ungranted location status are
        // expected to read differently.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PassPages.tap(strip);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent is opened as the next screen from its data string, with the intent
        // itself passed along.
        FragmentActivity limits = AppLinks.open(next.getDataString(), next);
        SystemLimitsFragment permissions = page(limits, SystemLimitsFragment.class);
        assertEquals("已允许", permissions.cameraStatusView.getText().toString());
        assertEquals("权限设置", permissions.locationStatusView.getText().toString());
        // Each row names its permission on the line of the status that the code writes.
        PassPages.layOut(limits.getWindow().getDecorView());
        String[] names = {"定位", "存储", "相机", "麦克风"};
        TextView[] statuses = {permissions.locationStatusView, permissions.storageStatusView,
                permissions.cameraStatusView, permissions.microphoneStatusView};
        for (int i = 0; i < names.length; i++) {
            // The name is taken as child 0 of the status view's parent, so each row's layout must
            // keep the name as the first child.
            TextView name = (TextView) ((ViewGroup) statuses[i].getParent()).getChildAt(0);
            int[] nameAt = new int[2];
            int[] statusAt = new int[2];
            name.getLocationInWindow(nameAt);
            statuses[i].getLocationInWindow(statusAt);
            assertEquals(names[i], name.getText().toString());
            // The name must lie in the window, end at or left of the status's left edge, and share
            // its vertical centre within one pixel. For example, a name at y=100 with height 40
            // and a status at y=102 with height 36 both centre at 120.
            assertTrue(names[i], PassPages.inWindow(name) && nameAt[0] + name.getWidth() <= statusAt[0]
                    && Math.abs(nameAt[1] + name.getHeight() / 2 - statusAt[1] - statuses[i].getHeight() / 2) <= 1);
        }
        // Tapping a status must open the system app-details screen for this package.
        PassPages.tap(permissions.microphoneStatusView);
        Intent settings = shadowOf(limits).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.telnetor.android", settings.getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void feedbackIsSentAndAboutListsTheProtocols() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/feedback.html", "{\"code\":200,\"message\":\"ok\"}");
        replies.put("/about/protocol/list.html",
                "{\"code\":\"200\",\"message\":\"\",\"data\":[{\"title\":\"用户协议\",\"url\":\"https://m.example/agreement\"}]}");
        server = AppLinks.serve(replies);
        Activity feedback = AppLinks.open("telnetor://feedback", null);

        ((EditText) feedback.findViewById(R.id.edit_content)).setText("地图打不开");
        ((EditText) feedback.findViewById(R.id.edit_email)).setText("ann@example.com");
        feedback.findViewById(R.id.btn_submit).performClick();
        RecordedRequest sent = AppLinks.next(server);
        assertEquals("/feedback.html", sent.getPath());
        // The @ of the email is form-encoded as %40 in the body.
        assertTrue(sent.getBody().readUtf8().contains("email=ann%40example.com"));
        // With a code 200 reply, the feedback screen is expected to finish.
        AppLinks.until(feedback::isFinishing);

        Activity about = AppLinks.open("telnetor://aboutme", null);
        // Opening the about page requests the protocol list at once.
        assertEquals("/about/protocol/list.html", AppLinks.next(server).getPath());
        LinearLayout protocols = about.findViewById(R.id.ll_protocol);
        // The reply holds one protocol, so the list is expected to gain exactly one child row.
        AppLinks.until(() -> protocols.getChildCount() == 1);
        // The back arrow is drawn with its picture; five finger taps on it copy the push ids.
        PassPages.layOut(about.getWindow().getDecorView());
        ImageView arrow = about.findViewById(R.id.img_back_arrow);
        assertTrue(arrow.getDrawable() != null);
        // The arrow is tapped exactly five times; the copied text must contain the regId marker.
        for (int i = 0; i < 5; i++) {
            PassPages.tap(arrow);
        }
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("regId-->"));
    }

    /** The version row asks the server; a newer version shows the update dialog, whose 立即更新 opens the store. */
    @Test
    public void aNewerVersionShowsTheUpdateDialogWhoseButtonOpensTheStore() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/setting/checkVersion.html", "{\"code\":\"200\",\"message\":\"\",\"data\":"
                + "{\"serverCode\":600,\"title\":\"发现新版本\",\"updateInfo\":\"修复问题\"}}");
        server = AppLinks.serve(replies);
        SettingActivity activity = AppLinks.open("telnetor://setting", null);
        activity.findViewById(R.id.tv_versionName).performClick();
        // The dialog is created only after the version reply, so the test first waits for the
        // fragment and then for its dialog to show.
        AppLinks.until(() -> activity.getSupportFragmentManager().findFragmentByTag(UpdateDialog.class.getName()) != null);
        UpdateDialog update = (UpdateDialog) activity.getSupportFragmentManager().findFragmentByTag(UpdateDialog.class.getName());
        AppLinks.until(() -> update.getDialog() != null && update.getDialog().isShowing());

        // The confirm button lives in the dialog's window, so it is found through getDialog() and
        // not through the activity.
        TextView confirm = update.getDialog().findViewById(R.id.confirm);
        assertEquals("立即更新", confirm.getText().toString());
        PassPages.tap(confirm);
        // The update must open the market details URI for the app's package.
        assertEquals("market://details?id=com.telnetor.android", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
