package com.telnetor.android.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.my.bean.UserInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Edit the profile from telnetor://user_info: each change goes to the server's update. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * Created in each test and shut down in tearDown.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void genderAndAvatarChangesReachTheServer() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.nickname = "Ann";
        user.sex = "1";
        CBKApplication.getInstance().getAccount().setToken("tok");
        CBKApplication.getInstance().getUserStore().saveUserInfo(user);
        Map<String, String> replies = AppLinks.replies();
        // The city comes only from this reply, so seeing it shows that the reply and not the saved
        // user is bound.
        replies.put("/user/userProfile.html", "{\"code\":\"200\",\"message\":\"\",\"data\":{\"nickname\":\"Ann\",\"sex\":\"1\",\"city\":\"杭州\"}}");
        // This one reply serves both updates, and its icon is what the user store must end up
        // holding.
        replies.put("/user/fillUserInfo.html",
                "{\"code\":200,\"message\":\"\",\"data\":{\"nickname\":\"Ann\",\"sex\":\"2\",\"icon\":\"https://img.example/a.jpg\"}}");
        server = AppLinks.serve(replies);
        UserInfoActivity activity = AppLinks.open("telnetor://user_info", null);
        assertEquals("/user/userProfile.html", AppLinks.next(server).getPath());
        // The profile that its reply binds, which may come after the page is up, shows before the user edits it.
        AppLinks.until(() -> "杭州".equals(activity.cityView.getText().toString()));

        activity.findViewById(R.id.sex_row).performClick();
        // Calls the gender list's listener directly with position 1, which the screen turns into
        // sex value "2" and label 女.
        activity.sexItemClickListener.onItemClick(null, null, 1, 1);
        RecordedRequest gender = AppLinks.next(server);
        assertEquals("/user/fillUserInfo.html", gender.getPath());
        String form = gender.getBody().readUtf8();
        // Matches the multipart part named sex: any header lines after the name, a blank line,
        // then the value 2 on its own line.
        assertTrue(form, form.matches("(?s).*name=\"sex\"(\\r\\n[^\\r\\n]+)*\\r\\n\\r\\n2\\r\\n.*"));
        assertEquals("女", activity.sexView.getText().toString());

        // A small real file, so the upload has a picture on disk to send.
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        activity.findViewById(R.id.avatar_view).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The avatar row starts the image picker, the addTravel link, for a result.
        assertEquals("addTravel", picker.intent.getData().getHost());
        // Hands back a picked image path the same way the picker's result would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("image_path", picture.getPath()));
        String upload = AppLinks.next(server).getBody().readUtf8();
        // The picture is sent as the icon part, under the temp file's own name.
        assertTrue(upload, upload.contains("name=\"icon\"; filename=\"" + picture.getName() + "\""));
        // The icon from the update reply is saved into the user store after the upload.
        AppLinks.until(() -> "https://img.example/a.jpg".equals(
                CBKApplication.getInstance().getUserStore().getUserInfo().icon));
    }

    /** An avatar upload that fails closes its 正在上传 dialog, so the page can be used again. */
    @Test
    public void aFailedAvatarUploadClosesItsDialog() throws Exception {
        CBKApplication.getInstance().getAccount().setToken("tok");
        // An empty saved user is enough for the page to open.
        CBKApplication.getInstance().getUserStore().saveUserInfo(new UserInfoBean());
        server = AppLinks.serve(AppLinks.replies()); // no reply for /user/fillUserInfo.html: the upload fails
        UserInfoActivity activity = AppLinks.open("telnetor://user_info", null);
        // Takes the profile request off the queue, so the next one taken is the upload.
        AppLinks.next(server);
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        com.telnetor.android.ui.pass.PassPages.layOut(activity.getWindow().getDecorView());
        com.telnetor.android.ui.pass.PassPages.tap(activity.findViewById(R.id.avatar_view));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("image_path", picture.getPath()));
        // Runs the pending fragment transactions so the dialog shown for the upload can be found
        // by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        String dialog = com.telnetor.android.dialog.ToastDialog.class.getName();
        // The ToastDialog is found by its class name as a tag while the upload is still waiting
        // for a reply.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(dialog) != null);
        assertEquals("/user/fillUserInfo.html", AppLinks.next(server).getPath());
        // Once the 404 has come back, the dialog is gone.
        AppLinks.until(() -> activity.getSupportFragmentManager().findFragmentByTag(dialog) == null);
    }
}
