/*
 * Drives the anchor's live screens through their app links against a mock server: choosing a live
 * type, applying and authenticating with an ID form and a face photo, scheduling, cancelling and
 * rescheduling an appointment, and running a camera live through its audience, settings, goods,
 * likes and close. Each test fills a path-to-reply map, starts the server with it, opens a screen
 * and checks the requests the screen sends and what it shows. goLive is the shared entry for the
 * camera-live tests. It adds the room replies, grants the permissions the screen asks for, and
 * returns only once the open callback and the audience list have been requested and the anchor's
 * name is shown. pusher reads state back from the live room by reflection, so that the settings
 * toggles can be checked.
 */
package com.telnetor.android.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.FinishDetailDialogFragment;
import com.telnetor.android.ui.index.CommonActivity;
import com.telnetor.android.ui.live.fragment.AppointLiveFragment;
import com.telnetor.android.ui.live.fragment.CameraAnchorFragment;
import com.telnetor.android.ui.live.pusher.AnchorAuthActivity;
import com.telnetor.android.ui.live.pusher.AuthResultActivity;
import com.telnetor.android.ui.live.pusher.CameraLiveActivity;
import com.telnetor.android.ui.live.pusher.LiveTypesActivity;
import com.telnetor.android.ui.login.AppLinks;
import com.tencent.rtmp.TXLiveConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The anchor's side: applying (telnetor://live/facerecognize) leads to the identity form once the
 * terms are agreed; choosing how to go live (telnetor://live/openway) leads to the camera live
 * (telnetor://live/anchor) the server names; the camera live, once the camera and microphone are allowed, goes
 * live with its audience and clock, reaches its settings and goods through 更多, shows likes, and ends on 结束直播.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorTest {
    /**
     * Started inside each test or in goLive, once that test's replies are in the map; tearDown
     * shuts it down after the screens are closed.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void choosesTheLiveTypeAndOpensTheCameraLive() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // There are two ways: the first carries the camera-live link with liveId 9, and the second
        // carries a scheduling link plus a tips text that the screen shows under its button.
        replies.put("/gw/live/openWay.html", "{\"code\":\"200\",\"data\":{\"ways\":["
                + "{\"buttonText\":\"Camera live\",\"url\":\"telnetor://live/anchor?liveId=9\"},"
                + "{\"buttonText\":\"Schedule\",\"tips\":\"Pick a time\",\"url\":\"telnetor://live/appoint/add\"}]}}");
        server = AppLinks.serve(replies);
        LiveTypesActivity types = AppLinks.open("telnetor://live/openway", null);

        assertEquals("/gw/live/openWay.html", AppLinks.next(server).getPath());
        AppLinks.until(() -> "Camera live".equals(types.firstWayText.getText().toString()));
        assertEquals("Schedule", types.secondWayText.getText().toString());
        assertEquals("Pick a time", types.secondWayTips.getText().toString());

        // Tapping the first way starts an intent with that way's url as data; the package manager
        // resolves that link to CameraLiveActivity, so the server's url alone picks the screen.
        types.firstWayView.performClick();
        Intent next = shadowOf(types).getNextStartedActivity();
        assertEquals("telnetor://live/anchor?liveId=9", next.getDataString());
        assertEquals("com.telnetor.android.ui.live.pusher.CameraLiveActivity",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void goesLiveWithItsAudienceAndClock() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The audience reply holds two users, so the avatar adapter should reach two items.
        replies.put("/gw/live/audience/list.html", "{\"code\":\"200\",\"data\":{\"resultList\":{\"result\":["
                + "{\"userId\":\"u1\",\"name\":\"Ann\"},{\"userId\":\"u2\",\"name\":\"Cy\"}]}}}");
        CameraLiveActivity live = goLive(replies);

        AppLinks.until(() -> live.avatarAdapter.getItemCount() == 2);
        // Laid out at 1080x1920, both avatars stand side by side inside the audience row.
        android.view.View page = live.getWindow().getDecorView();
        page.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        // Both avatars are laid out as children of the audience list, each with a width and within
        // the row's left and right bounds.
        assertEquals(2, live.audienceList.getChildCount());
        for (int i = 0; i < 2; i++) {
            android.view.View avatar = live.audienceList.getChildAt(i);
            assertTrue(avatar.getWidth() > 0 && avatar.getLeft() >= 0 && avatar.getRight() <= live.audienceList.getWidth());
        }
        // The viewer count 10 comes from the room detail reply put in goLive, not from the
        // two-user audience list.
        assertEquals("10", live.viewerCountText.getText().toString());
        // The clock starts from zero once the screen is live and reads 00:00:01 after one second.
        AppLinks.until(() -> "00:00:01".equals(live.timeText.getText().toString()));
        // No push-disconnect toast was shown, so the push did not fail on opening.
        assertFalse(ShadowToast.showedToast("推流断开，加载失败"));
    }

    @Test
    public void appliesToBeAnAnchorOnceTheTermsAreAgreed() throws Exception {
        // A token is set on the account before the screen opens.
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/identity/userStatus.html", "{\"code\":\"200\",\"data\":{}}");
        server = AppLinks.serve(replies);
        AnchorAuthActivity apply = AppLinks.open("telnetor://live/facerecognize", null);

        // The first submit comes before the terms box is checked and sends nothing; the second
        // submit, after checking it, sends the status request, and the request count of 1 at the
        // end shows the first one sent nothing.
        apply.submitButton.performClick();
        apply.agreeCheckBox.performClick();
        apply.submitButton.performClick();
        assertEquals("/gw/live/identity/userStatus.html", AppLinks.next(server).getPath());
        // The ID form is started for a result only after the status reply arrives, hence the wait.
        AppLinks.until(() -> shadowOf(apply).peekNextStartedActivityForResult() != null);
        // The started intent names ApproveActivity by its class.
        assertEquals(ApproveActivity.class.getName(),
                shadowOf(apply).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void schedulesALiveAtThePickedTime() throws Exception {
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/appoint/add.html", "{\"code\":\"200\",\"data\":{\"processMessage\":\"In review\","
                + "\"detailUrl\":\"telnetor://live/appoint/detail?appointNo=5\"}}");
        server = AppLinks.serve(replies);
        // The commons host opened with type 4 shows the appointment form fragment, found among its
        // fragments.
        FragmentActivity host = AppLinks.open("telnetor://commons", new Intent().putExtra("type", 4));
        AppointLiveFragment appoint = (AppointLiveFragment) host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AppointLiveFragment).findFirst().get();

        // Laid out at 1080x1920, the form's submit stands at the foot of the page, disabled until the form is filled.
        android.view.View page = host.getWindow().getDecorView();
        page.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        appoint.submitView.getLocationInWindow(at);
        // The button's top in the window plus its height must stay within the 1920-pixel page, so
        // the whole button is visible.
        assertTrue(appoint.submitView.getHeight() > 0 && at[1] + appoint.submitView.getHeight() <= 1920);
        assertTrue(appoint.timeSetView.getHeight() > 0 && appoint.titleInput.getHeight() > 0);
        assertFalse(appoint.submitView.isEnabled());

        // The cover url is set on the field directly, and the next request the test takes is the
        // add itself.
        appoint.coverUrl = "https://img.example/c.jpg";
        appoint.titleInput.setText("Sunset");
        appoint.introInput.setText("A walk");
        // Tapping the time field opens a dialog; clicking the view with this literal id in the
        // latest dialog leaves submit enabled, now that the cover, title and intro are also
        // filled.
        appoint.timeSetView.performClick();
        ShadowDialog.getLatestDialog().findViewById(2131299642).performClick();
        assertTrue(appoint.submitView.isEnabled());
        appoint.submitView.performClick();
        String body = AppLinks.next(server).getBody().readUtf8();
        // The add body is JSON, and its startDate must equal the text the fragment stored in
        // startDateText from the pick.
        assertTrue(body, body.contains("\"title\":\"Sunset\"") && body.contains("\"startDate\":\"" + appoint.startDateText + "\"")
                && body.contains("https://img.example/c.jpg") && body.contains("A walk"));
        // The result dialog is made when the reply comes in, which may be after the request is taken.
        AppLinks.until(() -> appoint.resultDialog != null && appoint.resultDialog.okButton != null);
        // The result dialog is its 280 dp wide on the 1080x1920 screen, with 查看详情 inside it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog window is read only after the looper has idled and the window is laid out:
        // 280 dp at 3x gives the 840 pixels checked here.
        android.view.View window = appoint.resultDialog.getDialog().getWindow().getDecorView();
        assertEquals(840, window.getWidth());
        appoint.resultDialog.okButton.getLocationInWindow(at);
        // The ok button must fit inside the dialog window both across and down.
        assertTrue(appoint.resultDialog.okButton.getWidth() > 0 && at[0] + appoint.resultDialog.okButton.getWidth() <= 840
                && at[1] + appoint.resultDialog.okButton.getHeight() <= window.getHeight());
        assertEquals("查看详情", appoint.resultDialog.okButton.getText().toString());
        // The ok button opens the detailUrl from the add reply.
        appoint.resultDialog.okButton.performClick();
        assertEquals("telnetor://live/appoint/detail?appointNo=5", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void cancelsAScheduledLiveOnTheDialogsOk() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The detail reply has status 1, and the cancel reply returns true.
        replies.put("/gw/live/appoint/detail.html", "{\"code\":\"200\",\"data\":{\"appointNo\":\"5\",\"title\":\"Sunset\",\"status\":1}}");
        replies.put("/gw/live/appoint/cancel.html", "{\"code\":\"200\",\"data\":true}");
        server = AppLinks.serve(replies);
        FragmentActivity host = AppLinks.open("telnetor://live/appoint/detail?appointNo=5", null);
        assertEquals("/gw/live/appoint/detail.html", AppLinks.next(server).getPath());

        // The tap adds a CommonDialog as a fragment; the test waits for it and taps its ok button,
        // which sends the cancel request with appointNo 5 in its JSON body.
        host.findViewById(R.id.tv_appoint_text_button).performClick();
        AppLinks.until(() -> host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommonDialog));
        ((CommonDialog) host.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CommonDialog)
                .findFirst().get()).okButton.performClick();
        RecordedRequest cancel = AppLinks.next(server);
        assertEquals("/gw/live/appoint/cancel.html", cancel.getPath());
        assertTrue(cancel.getBody().readUtf8().contains("\"appointNo\":\"5\""));
    }

    @Test
    public void aRejectedLiveIsScheduledAgainAsAnEditOfItsAppointment() throws Exception {
        CBKApplication.getInstance().getAccount().setToken("tok");
        Map<String, String> replies = AppLinks.replies();
        // The detail reply has status 3 with a remark, a cover, an intro and a start date.
        replies.put("/gw/live/appoint/detail.html", "{\"code\":\"200\",\"data\":{\"appointNo\":\"5\",\"title\":\"Sunset\","
                + "\"status\":3,\"remark\":\"Cover too dark\",\"cover\":\"https://img.example/c.jpg\",\"intro\":\"A walk\","
                + "\"startDate\":1900000000000}}");
        replies.put("/gw/live/appoint/add.html", "{\"code\":\"200\",\"data\":{\"processMessage\":\"In review\"}}");
        server = AppLinks.serve(replies);
        FragmentActivity detail = AppLinks.open("telnetor://live/appoint/detail?appointNo=5", null);
        assertEquals("/gw/live/appoint/detail.html", AppLinks.next(server).getPath());
        // The retry button is shown once the detail reply has been displayed.
        AppLinks.until(() -> detail.findViewById(R.id.retry_load).isShown());

        assertEquals("重新预约", ((android.widget.TextView) detail.findViewById(R.id.retry_load)).getText().toString());
        detail.findViewById(R.id.retry_load).performClick();
        // The intent the detail page started is opened as a real screen, so the form it shows can
        // be checked.
        FragmentActivity host = AppLinks.open(shadowOf(detail).getNextStartedActivity());
        AppointLiveFragment appoint = (AppointLiveFragment) host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AppointLiveFragment).findFirst().get();
        // The form arrives filled from the old appointment, so submit is enabled at once; the add
        // request carries appointNo 5, which makes it an edit and not a new appointment.
        assertEquals("Sunset", appoint.titleInput.getText().toString());
        assertTrue(appoint.submitView.isEnabled());
        appoint.submitView.performClick();
        RecordedRequest add = AppLinks.next(server);
        assertEquals("/gw/live/appoint/add.html", add.getPath());
        assertTrue(add.getBody().readUtf8().contains("\"appointNo\":\"5\""));
    }

    @Test
    public void uploadsTheFacePhotoAndAuthenticatesTheAnchor() throws Exception {
        CBKApplication.getInstance().getAccount().setToken("tok");
        // The camera permission is granted up front, so the capture button can start the camera
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/identity/checkIdCard.html", "{\"code\":\"200\",\"data\":{}}");
        replies.put("/upload/image.html", "{\"code\":\"200\",\"data\":\"https://img.example/face.jpg\"}");
        replies.put("/gw/live/identity/auth.html", "{\"code\":\"200\",\"data\":{}}");
        server = AppLinks.serve(replies);
        // The ID form that AnchorAuthActivity opens by class once the terms are agreed.
        ActivityController<ApproveActivity> formScreen = Robolectric.buildActivity(ApproveActivity.class).setup();
        ApproveActivity form = formScreen.get();
        form.authFragment.nameEdit.setText("Ann");
        form.authFragment.idCardEdit.setText("110101199003071234");
        // Next sends the name and ID number as JSON to the check path; after that reply, the form
        // swaps its content for the camera fragment.
        form.authFragment.getView().findViewById(R.id.next_btn).performClick();
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("\"idCardNum\":\"110101199003071234\""));
        AppLinks.until(() -> form.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CameraAnchorFragment);
        CameraAnchorFragment camera = (CameraAnchorFragment) form.getSupportFragmentManager().findFragmentById(R.id.content);

        // The capture button starts an image-capture intent for a result.
        camera.captureButton.performClick();
        Intent shoot = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // A real 40x30 JPEG is written to the file the fragment chose, because the result below
        // carries no data and the photo is read from that file.
        try (FileOutputStream out = new FileOutputStream(camera.cameraFile)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with a null data intent goes back to the form, which then starts the result
        // screen for a result.
        shadowOf(form).receiveResult(shoot, Activity.RESULT_OK, null);
        Intent check = shadowOf(form).getNextStartedActivityForResult().intent;
        // The test builds AuthResultActivity itself from the intent that was started.
        ActivityController<AuthResultActivity> resultScreen = Robolectric.buildActivity(AuthResultActivity.class, check).setup();
        AuthResultActivity result = resultScreen.get();
        assertEquals("主播认证", ((android.widget.TextView) result.findViewById(R.id.page_title)).getText().toString());
        // The photo upload comes first, then the auth request, whose JSON carries the returned
        // image url and the name entered on the form.
        assertEquals("/upload/image.html", AppLinks.next(server).getPath());
        String auth = AppLinks.next(server).getBody().readUtf8();
        assertTrue(auth, auth.contains("\"imageUrl\":\"https://img.example/face.jpg\"") && auth.contains("\"idCardname\":\"Ann\""));
        // The result title turns to the success text once the auth reply arrives.
        AppLinks.until(() -> "认证成功".equals(result.titleView.getText().toString()));
        resultScreen.close();
        formScreen.close();
    }

    @Test
    public void theMorePanelLeadsToTheSettingsAndTheGoods() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        replies.put("/gw/live/item/confirm.html", "{\"code\":\"200\",\"data\":{}}");
        CameraLiveActivity live = goLive(replies);

        // The more button shows the settings panel.
        live.findViewById(R.id.iv_live_more).performClick();
        assertTrue(live.settingsPanel.isShown());
        // The settings dialog is reopened and the looper idled before each toggle, and one toggle
        // is tapped per opening.
        live.findViewById(R.id.btn_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the front camera is in use, the flash toggle only shows a toast.
        live.settingDialog.flashToggle.performClick();
        assertEquals("当前使用的是前置摄像头", ShadowToast.getTextOfLatestToast());
        // settingsButton switches the camera, leaving frontCamera false, and after that the flash
        // toggle sets torch to true.
        live.settingDialog.settingsButton.performClick();
        assertEquals(false, pusher(live, "frontCamera"));
        live.findViewById(R.id.btn_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        live.settingDialog.flashToggle.performClick();
        assertEquals(true, pusher(live, "torch"));
        live.findViewById(R.id.btn_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The voice toggle sets the pusher's mute to true.
        live.settingDialog.voiceToggle.performClick();
        assertEquals(true, pusher(live, "mute"));
        live.findViewById(R.id.btn_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The portrait toggle sets the render rotation to landscape.
        live.settingDialog.portraitToggle.performClick();
        assertEquals(TXLiveConstants.RENDER_ROTATION_LANDSCAPE, pusher(live, "renderRotation"));

        // The goods entry starts the commons host for a result with type 2, which resolves to
        // CommonActivity.
        live.findViewById(R.id.idea_ll).performClick();
        ShadowActivity.IntentForResult goods = shadowOf(live).getNextStartedActivityForResult();
        assertEquals("telnetor://commons", goods.intent.getDataString());
        assertEquals(2, goods.intent.getIntExtra("type", 0));
        assertEquals(CommonActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(goods.intent, 0).activityInfo.name);
        // The chosen goods come back as a JSON string under the items extra, and the screen
        // confirms them along with the liveId 9 from its link.
        shadowOf(live).receiveResult(goods.intent, Activity.RESULT_OK,
                new Intent().putExtra("items", "[{\"itemCode\":\"A1\"}]"));
        RecordedRequest confirm = AppLinks.next(server);
        assertEquals("/gw/live/item/confirm.html", confirm.getPath());
        String body = confirm.getBody().readUtf8();
        assertTrue(body, body.contains("\"liveId\":\"9\"") && body.contains("\"itemCode\":\"A1\""));
    }

    @Test
    public void closingKeepsTheLiveOnContinueAndEndsItOnEnd() throws Exception {
        Map<String, String> replies = AppLinks.replies();
        // The close reply gives the like and viewer numbers.
        replies.put("/gw/live/room/close.html", "{\"code\":\"200\",\"data\":{\"likeNum\":\"4\",\"viewerNum\":\"10\"}}");
        CameraLiveActivity live = goLive(replies);

        // The close dialog's ok button, which continues the live, sends nothing: no request
        // arrives within 300 ms, and the screen stays live and open.
        live.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("继续直播", live.closeDialog.okButton.getText().toString());
        live.closeDialog.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        assertTrue(live.isLive && !live.isFinishing());

        live.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel button ends the live: the close request carries liveId 9, and a
        // FinishDetailDialogFragment is then added with its class name as its tag.
        assertEquals("结束直播", live.closeDialog.cancelButton.getText().toString());
        live.closeDialog.cancelButton.performClick();
        RecordedRequest close = AppLinks.next(server);
        assertEquals("/gw/live/room/close.html", close.getPath());
        assertTrue(close.getBody().readUtf8().contains("\"liveId\":\"9\""));
        AppLinks.until(() -> live.getSupportFragmentManager().findFragmentByTag(FinishDetailDialogFragment.class.getName()) != null);
    }

    @Test
    public void aLikeMessageRaisesTheLikesAndPlaysItsAnimation() throws Exception {
        // A plain goLive, with no replies beyond the room ones.
        CameraLiveActivity live = goLive(AppLinks.replies());

        // A custom message whose customData type is like raises the like count to 1 and shows the
        // stats view.
        live.onRecvRoomCustomMsg("g9", "u1", "Ann", "", "CustomCmdMsg", "{\"customMap\":{\"type\":\"customData\","
                + "\"customData\":{\"type\":\"like\",\"text\":\"liked\"}},\"userMap\":{\"userId\":\"u1\",\"userName\":\"Ann\"}}");
        assertEquals("点赞 1", live.likeCountText.getText().toString());
        assertTrue(live.statsView.isShown());
        // The newest child of the like layout is the animation the message just added.
        LottieAnimationView like = (LottieAnimationView) live.likeLayout.getChildAt(live.likeLayout.getChildCount() - 1);
        // The like's animation loads from the assets, plays through and takes itself off the layout at its end.
        AppLinks.until(() -> like.getParent() == null);
        // Once it has left the layout, it must have loaded a composition and advanced past zero,
        // so it really played.
        assertTrue(like.getComposition() != null && like.getProgress() > 0);
    }

    /**
     * Opens the camera live as the anchor does, allows the camera, microphone and storage as a user who taps allow,
     * and runs it until it is live: the room has opened (room/open/callback) and its audience was asked for.
     */
    private CameraLiveActivity goLive(Map<String, String> replies) throws Exception {
        // The status check returns 1, and the room detail gives the anchor name shown and the
        // viewer count 10 that the audience test reads.
        replies.put("/gw/live/room/status/get.html", "{\"code\":\"200\",\"data\":{\"status\":1}}");
        replies.put("/gw/live/room/detail.html", "{\"code\":\"200\",\"data\":{\"name\":\"Bo\",\"viewerNum\":10,"
                + "\"pushUrl\":\"rtmp://push.example/9\"}}");
        replies.put("/gw/live/room/open/callback.html", "{\"code\":\"200\",\"data\":{}}");
        server = AppLinks.serve(replies);
        // liveId 9 from this link is what the open callback, goods confirm and close bodies carry.
        CameraLiveActivity live = AppLinks.open("telnetor://live/anchor?liveId=9&roomId=3", null);
        // The screen asks for its permissions when it opens, and the request must include the
        // camera and the microphone.
        ShadowActivity.PermissionsRequest asked = shadowOf(live).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        // The test grants exactly what was asked and then answers the request as allowed; granting
        // alone does not call the activity back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] allowed = new int[asked.requestedPermissions.length];
        Arrays.fill(allowed, PackageManager.PERMISSION_GRANTED);
        live.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, allowed);

        // Requests arrive in no fixed order, so they are taken until both the open callback and
        // the audience list have appeared, and other paths on the way are only recorded; the
        // callback's body must carry liveId 9.
        Set<String> paths = new HashSet<>();
        while (!paths.contains("/gw/live/room/open/callback.html") || !paths.contains("/gw/live/audience/list.html")) {
            RecordedRequest request = AppLinks.next(server);
            paths.add(request.getPath());
            if (request.getPath().equals("/gw/live/room/open/callback.html")) {
                assertTrue(request.getBody().readUtf8().contains("\"liveId\":\"9\""));
            }
        }
        // No close request may be among them, so the live did not end while opening.
        assertFalse(paths.contains("/gw/live/room/close.html"));
        AppLinks.until(() -> live.isLive && "Bo".equals(live.anchorNameText.getText().toString()));
        // A final idle runs whatever the main looper still has queued before the tests use the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return live;
    }

    /** What the pusher stand-in was last set to. */
    private static Object pusher(CameraLiveActivity live, String name) throws Exception {
        // Reads the live room's private pusher field, then the named field on that object, both by
        // reflection; a missing name throws NoSuchFieldException.
        Field field = live.liveRoom.getClass().getDeclaredField("pusher");
        field.setAccessible(true);
        Object pusher = field.get(live.liveRoom);
        Field state = pusher.getClass().getDeclaredField(name);
        state.setAccessible(true);
        return state.get(pusher);
    }
}
