/*
 * Drives the keep posting screens through their app links against a mock server: a text-and-image
 * post, a failed video upload retried by a tap, an eight-second voice note, the success page with
 * its share report, and the image viewer. Each test puts the server's replies by path into the
 * shared map, opens a screen, and reads back the requests the screen sends, checking their paths
 * and form-encoded bodies. setUp puts the publish reply for every test; it gives the note id that
 * the success page is opened with. tearDown closes the open screens before shutting the server
 * down.
 */
package com.telnetor.android.ui.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.photo.ImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Posting a keep note with images or voice, its success page and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class KeepPublishTest {
    private final Map<String, String> replies = AppLinks.replies();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLinks.serve(replies);
        replies.put("/keep/publish.html", "{\"code\":200,\"data\":{\"keepUserNoteId\":\"n9\"}}");
    }

    @After
    public void tearDown() throws Exception {
        AppLinks.closeScreens();
        server.shutdown();
    }

    @Test
    public void addUploadsTheImagesAndPublishes() throws Exception {
        replies.put("/upload/image.html", "{\"code\":200,\"data\":\"https://img.example/k.jpg\"}");
        // A real 4x3 PNG is written to the cache dir so the screen has an actual image file to
        // upload; the image item carries only its path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "k.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.imagePath = file.getPath();
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(item);
        // The chosen images reach the screen as a parcelable list under the "images" extra,
        // alongside the app link that carries keepId.
        Intent extras = new Intent().putParcelableArrayListExtra("images", images);
        KeepAddActivity screen = AppLinks.open("telnetor://keepadd?keepId=k1", extras);
        assertEquals("/upload/image.html", AppLinks.next(server).getPath());
        // Once the upload reply is in, imagePaths holds two entries: the uploaded image and a
        // trailing "edit" entry at index 1.
        AppLinks.until(() -> screen.imagePaths.size() == 2);
        assertEquals("edit", screen.imagePaths.get(1));

        // The decor view is laid out so the title can be checked as on screen and the send button
        // tapped.
        PassPages.layOut(screen.getWindow().getDecorView());
        assertEquals("打卡", ((TextView) screen.findViewById(R.id.page_title)).getText().toString());
        assertTrue(PassPages.onScreen(screen.findViewById(R.id.page_title)));
        screen.contentEdit.setText("早起第一天");
        PassPages.tap(screen.findViewById(R.id.edit_keep_right));
        // The publish request comes next. Its form body is URL-encoded, so imageUrls[0] shows as
        // imageUrls%5B0%5D and the url's colon and slashes as %3A and %2F, and the "edit" entry
        // must not be sent.
        String body = AppLinks.next(server).getBody().readUtf8();
        assertTrue(body, body.contains("keepId=k1") && body.contains("imageUrls%5B0%5D=https%3A%2F%2Fimg.example%2Fk.jpg")
                && !body.contains("edit"));
        // After the publish reply the screen finishes and starts the success page with the note id
        // n9 from that reply.
        AppLinks.until(screen::isFinishing);
        assertEquals("telnetor://keepsuccess?keepUserNoteId=n9", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** A video upload that fails: a finger on the panel that says 点击重新上传 uploads the video again. */
    @Test
    public void aFailedVideoUploadIsRetriedFromItsPanel() throws Exception {
        // Three bytes are enough for the video file, since no reply is put for the video upload
        // and the upload is meant to fail.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "k.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        KeepAddActivity screen = AppLinks.open("telnetor://keepadd", new Intent().putExtra("videoPath", video.getPath()));
        assertEquals("/upload/video.html", AppLinks.next(server).getPath()); // no reply: the upload fails
        // The status text turns to the retry prompt once the failed upload has been handled.
        AppLinks.until(() -> "点击重新上传".equals(screen.uploadStatusView.getText().toString()));

        PassPages.layOut(screen.getWindow().getDecorView());
        // Tapping the upload panel sends a request to the same upload path again.
        PassPages.tap(screen.uploadLayout);
        assertEquals("/upload/video.html", AppLinks.next(server).getPath());
    }

    @Test
    public void voiceRecordsUploadsAndPublishes() throws Exception {
        replies.put("/upload/voice.html", "{\"code\":200,\"data\":\"https://v.example/k.mp3\"}");
        // Both permissions are granted to the application up front, so recording and reading the
        // file need no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        KeepVoiceActivity screen = AppLinks.open("telnetor://keepvoice?keepId=k1", null);
        // Sending before anything is recorded sends no request at all, as the zero request count
        // shows.
        screen.findViewById(R.id.top_right_btn).performClick();
        assertEquals(0, server.getRequestCount());

        screen.recordButton.performClick();
        // Idling the main looper for 8.2 seconds while recording lets the screen count the elapsed
        // time; the stop click then leaves elapsedSeconds at whole seconds, 8, which the publish
        // body sends as voiceDuration=8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8200));
        assertTrue(screen.recording);
        screen.actionView.performClick();
        assertEquals(8, screen.elapsedSeconds);
        // The microphone is the host's: the test writes what it would have recorded.
        try (FileOutputStream out = new FileOutputStream(screen.recordFile)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Sending now uploads the record file first and then publishes with the returned voice
        // url, URL-encoded in the form body.
        screen.findViewById(R.id.top_right_btn).performClick();
        assertEquals("/upload/voice.html", AppLinks.next(server).getPath());
        String body = AppLinks.next(server).getBody().readUtf8();
        assertTrue(body, body.contains("keepId=k1") && body.contains("voiceDuration=8")
                && body.contains("voiceUrl=https%3A%2F%2Fv.example%2Fk.mp3"));
        AppLinks.until(screen::isFinishing);
        assertEquals("telnetor://keepsuccess?keepUserNoteId=n9", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void successPageShowsTheRewardAndReportsAShare() throws Exception {
        // The success reply carries a reward count of 5, a calendar link and a share model with
        // one channel.
        replies.put("/keep/publishSuccess.html", "{\"code\":200,\"data\":{\"shareTips\":\"分享给好友\",\"hasGainRewardCount\":\"5\","
                + "\"keepCalendarUrl\":\"telnetor://mykeeps\",\"shareModel\":{\"title\":\"t\",\"channels\":[1]},\"gifts\":[]}}");
        replies.put("/keep/publish/share.html", "{\"code\":200,\"data\":{}}");
        KeepSuccessActivity screen = AppLinks.open("telnetor://keepsuccess?keepUserNoteId=n9", null);
        // The success page asks for its data with the note id taken from its link.
        assertTrue(AppLinks.next(server).getBody().readUtf8().contains("keepUserNoteId=n9"));
        // The test treats the calendar view getting a tag as the sign that the reply has been
        // shown.
        AppLinks.until(() -> screen.findViewById(R.id.calendar).getTag() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_share_wx).getVisibility());
        // The success badge stays hidden until a share is reported.
        assertEquals(View.GONE, screen.successBadge.getVisibility());

        // A share-success broadcast, limited to the app's own package, is delivered by idling the
        // looper and makes the page report the share.
        screen.sendBroadcast(new Intent("weixin.share.success.action").setPackage(screen.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        RecordedRequest share = AppLinks.next(server);
        assertEquals("/keep/publish/share.html", share.getPath());
        // After the report, the badge shows and the reward text names the 5 points from the reply.
        assertEquals(View.VISIBLE, screen.successBadge.getVisibility());
        assertTrue(((TextView) screen.rewardText).getText().toString().contains("5积分"));
        // The calendar view opens the keepCalendarUrl from the reply.
        screen.findViewById(R.id.calendar).performClick();
        assertEquals("telnetor://mykeeps", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void imagesOpenAtTheChosenOne() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        urls.add("https://img.example/1.jpg");
        urls.add("https://img.example/2.jpg");
        // selected is zero-based, so 1 opens the second of the two urls and the counter reads 2/2.
        Intent extras = new Intent().putStringArrayListExtra("urls", urls).putExtra("selected", 1);
        KeepImagesActivity screen = AppLinks.open("telnetor://keepimages?content=" + "晨跑", extras);
        assertEquals("2/2", screen.positionView.getText().toString());
        assertEquals("晨跑", screen.contentView.getText().toString());
        // Paging back to item 0 turns the counter to 1/2, so the counter is one-based.
        screen.viewPager.setCurrentItem(0);
        assertEquals("1/2", screen.positionView.getText().toString());
    }
}
