package com.telnetor.android.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.pass.PassPages;
import com.telnetor.android.ui.photo.Media;
import com.telnetor.android.ui.web.CBKWebViewActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Picking a local short video (telnetor://videoList, opened by the web page's uploadVideo with its size limit). */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @After
    public void tearDown() {
        // Releases any player a test started, together with closing the screens, so no video
        // carries over into the next test.
        Jzvd.releaseAllVideos();
        AppLinks.closeScreens();
    }

    /**
     * Without the read permission and mounted storage, the picker would have no local videos to
     * list.
     */
    private CheckBox select(Intent link) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The link's data string is the address to open, and the link itself carries the extras,
        // such as the size limit.
        VideoListActivity activity = AppLinks.open(link.getDataString(), link);
        // The adapter exists only after the videos have been read, so the test waits for it.
        AppLinks.until(() -> activity.thumbnailAdapter != null);
        // Asks the adapter for a fresh view for position 0, with no convertView, and clicks its
        // check box. The box's context is the picker activity, which the callers use.
        CheckBox select = activity.thumbnailAdapter.getView(0, null, activity.videoGrid).findViewById(R.id.video_select_btn);
        select.performClick();
        return select;
    }

    @Test
    public void aVideoPickedForThePageIsUploadedAndItsAddressGoesBack() throws Exception {
        File video = Media.add(5000, "clip.mp4").get(0);
        Map<String, String> replies = AppLinks.replies();
        replies.put("/upload/video.html", "{\"code\":200,\"data\":\"http://v/clip.mp4\"}");
        MockWebServer server = AppLinks.serve(replies);
        CBKWebViewActivity page = AppLinks.open("telnetor://web?url=" + URLEncoder.encode(server.url("/m/page.html").toString(), "utf-8"), null);
        // A maxSize one byte larger than the file, so the file lies just under the limit.
        page.jsBridge.loadJsData("uploadVideo", "{\"callbackId\":3,\"maxSize\":" + (video.length() + 1) + "}");
        // The bridge starts the picker asynchronously; peek leaves the started intent for the next
        // line to take.
        AppLinks.until(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity list = (Activity) select(pick).getContext();
        // Passes the picker's own result code and intent back to the page, as a real return would.
        shadowOf(page).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        RecordedRequest upload = AppLinks.next(server);
        // Other requests may reach the server first, so requests are taken off the queue until the
        // upload comes.
        while (!upload.getPath().equals("/upload/video.html")) {
            upload = AppLinks.next(server);
        }
        assertTrue(upload.getBody().readUtf8().contains("filename=\"clip.mp4\""));
        // The returned address reaches the page through the web view's last loaded URL.
        AppLinks.until(() -> String.valueOf(shadowOf(page.webView).getLastLoadedUrl()).contains("http://v/clip.mp4"));
        server.shutdown();
    }

    @Test
    public void aFingerOnAVideoPlaysItFullScreenAndOnItsBoxPicksIt() throws Exception {
        File video = Media.add(5000, "clip.mp4").get(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoListActivity activity = AppLinks.open("telnetor://videoList", null);
        AppLinks.until(() -> activity.thumbnailAdapter != null);
        View screen = activity.getWindow().getDecorView();
        PassPages.layOut(screen);
        View cell = activity.videoGrid.getChildAt(0);
        // Taps the thumbnail and not the box, which is the case that plays the video.
        PassPages.tap(cell.findViewById(R.id.video_thumb));
        // The grid hands a tap on to its item click once the cell's pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        PassPages.layOut(screen);
        JzvdStd player = player(screen);
        // A player found anywhere in the window's views has to be in the playing state.
        assertTrue(player != null && player.currentState == Jzvd.CURRENT_STATE_PLAYING);
        // The player's source maps the file name to the file's path on disk.
        assertEquals(video.getPath(), player.jzDataSource.urlsMap.get("clip.mp4"));

        // Back from the player, the cell's box still takes a finger: it picks the video for the caller.
        activity.onBackPressed();
        PassPages.layOut(screen);
        CheckBox select = cell.findViewById(R.id.video_select_btn);
        PassPages.tap(select);
        // Checking the box both picks the video and finishes the picker, with the path as
        // videoPath.
        assertTrue(select.isChecked() && activity.isFinishing());
        assertEquals(video.getPath(), shadowOf(activity).getResultIntent().getStringExtra("videoPath"));
    }

    /** The full-screen player that covers the screen, if any. */
    private static JzvdStd player(View view) {
        // Goes through the views depth first, each child before the next sibling, and stops at the
        // first JzvdStd it finds.
        if (view instanceof JzvdStd) {
            return (JzvdStd) view;
        }
        // The instanceof test comes first in the loop condition, so a view that is not a ViewGroup
        // ends the loop before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            JzvdStd found = player(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aVideoOfTheLimitsSizeIsRefused() throws Exception {
        File video = Media.add(5000, "clip.mp4").get(0);
        // The size limit equals the file's length here, and that is refused. In the upload test, a
        // limit of length + 1 accepted the same file.
        CheckBox select = select(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("telnetor://videoList")).putExtra("size", video.length()));
        assertFalse(select.isChecked() || ((Activity) select.getContext()).isFinishing());
    }
}
