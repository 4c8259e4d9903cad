package com.telnetor.android.biz.travels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.biz.model.ShopEntity;
import com.telnetor.android.ui.index.fragment.LinkScreens;
import com.telnetor.android.ui.pass.PassPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The older video travel note (telnetor://video_travel): the recorded video and its first frame are
 * uploaded at once, its cover and tags come from their pickers, and the note is published.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoTravelTest {
    private final LinkScreens screens = new LinkScreens();

    @Before
    public void setUp() throws Exception {
        screens.start();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    @Test
    public void theRecordedVideoIsUploadedTaggedAndPublished() throws Exception {
        // Writes the frames 0.png to 3.png next to the video in the recording directory; these are
        // the frames the cover picker lists.
        File dir = recording();
        for (int i = 0; i < 4; i++) {
            try (FileOutputStream frame = new FileOutputStream(new File(dir, i + ".png"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, frame);
            }
        }
        screens.replies.put("/upload/video.html", "{\"code\":200,\"data\":\"http://v.example/1.mp4\"}");
        screens.replies.put("/upload/image.html", "{\"code\":200,\"data\":\"http://i.example/c.jpg\"}");
        screens.replies.put("/travel/v4/suggestTags.html", "{\"code\":200,\"data\":[\"Lake\"]}");
        screens.replies.put("/travel/publishVideo.html", "{\"code\":200,\"data\":{\"travelId\":\"t5\"}}");
        Activity note = LinkScreens.open("telnetor://video_travel?videoPath=" + dir.getPath(), null);
        // The image upload follows the video's, so once the image request is recorded the video
        // request is recorded too.
        assertTrue(LinkScreens.waitFor(() -> screens.request("/upload/image.html") != null));
        String upload = screens.request("/upload/video.html");
        // The video goes out as a multipart part named uploadFile with the file name video,
        // carrying the bytes that recording wrote.
        assertTrue(upload.contains("name=\"uploadFile\"; filename=\"video\""));
        assertTrue(upload.contains("mp4-bytes"));
        assertEquals(View.GONE, note.findViewById(R.id.upload_video_layout).getVisibility());

        // A tag picked in the tag picker (telnetor://travel_tags) comes back to the note.
        PassPages.tap(note.findViewById(R.id.video_tag_layout));
        Intent pick = shadowOf(note).getNextStartedActivity();
        // The started intent is copied and opened as a real activity, so the tag picker loads its
        // suggestions from the canned reply.
        Activity tags = LinkScreens.open(new Intent(pick));
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(tags, "Lake") != null));
        LinkScreens.text(tags, "Lake").performClick();
        tags.findViewById(R.id.right_btn).performClick();
        // Robolectric does not deliver the picker's result on its own, so the note is handed the
        // picker's result code and intent for the same request intent.
        shadowOf(note).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("Lake", ((TextView) note.findViewById(R.id.video_tag_name)).getText().toString());

        // The cover picker (telnetor://video_cover) offers the recorded frames side by side in its strip: a finger picks the fourth.
        note.findViewById(R.id.video_image).performClick();
        Intent cover = shadowOf(note).getNextStartedActivity();
        Activity covers = LinkScreens.open(new Intent(cover));
        RecyclerView frames = covers.findViewById(R.id.recyclerView);
        PassPages.layOut(covers.getWindow().getDecorView());
        // One child for each frame file written above.
        assertEquals(4, frames.getChildCount());
        PassPages.tap(frames.getChildAt(3));
        PassPages.tap(covers.findViewById(R.id.right_btn));
        // Child 3 is the fourth frame, so the chosen path is the file 3.png.
        assertEquals(new File(dir, "3.png").getPath(), shadowOf(covers).getResultIntent().getStringExtra("coverPath"));
        shadowOf(note).receiveResult(cover, shadowOf(covers).getResultCode(), shadowOf(covers).getResultIntent());

        PassPages.tap(note.findViewById(R.id.video_place_layout));
        ShopEntity shop = new ShopEntity();
        shop.id = "s9";
        shop.title = "River Camp";
        // The place picker's answer is faked directly: RESULT_OK with a ShopEntity under the shop
        // extra, whose id has to reach the publish request.
        shadowOf(note).receiveResult(shadowOf(note).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("shop", shop));
        ((EditText) note.findViewById(R.id.video_comments)).setText("Nice walk");
        // 发布 turns on once the first frame's upload has answered with the cover's url, which may come after the pickers.
        assertTrue(LinkScreens.waitFor(() -> note.findViewById(R.id.right_btn).isEnabled()));
        PassPages.tap(note.findViewById(R.id.right_btn));
        assertTrue(LinkScreens.waitFor(() -> note.isFinishing()));
        String publish = screens.request("/travel/publishVideo.html");
        // Each expected parameter is form-encoded, so URLs appear percent-encoded, the tag list is
        // indexed as tags[0], and the space in the comment becomes a plus.
        for (String param : new String[] {"videoUrl=http%3A%2F%2Fv.example%2F1.mp4", "coverImage=http%3A%2F%2Fi.example%2Fc.jpg",
                "shopId=s9", "tags%5B0%5D=Lake", "comment=Nice+walk", "mediaType=1"}) {
            assertTrue(publish, publish.contains(param));
        }
        assertEquals("telnetor://publish", shadowOf(note).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aFailedUploadIsOfferedAgain() throws Exception {
        // No reply is registered for the video path here, so the first upload fails and the
        // progress text offers a retry.
        Activity note = LinkScreens.open("telnetor://video_travel?videoPath=" + recording().getPath(), null);
        TextView progress = note.findViewById(R.id.upload_video_progress);
        assertTrue(LinkScreens.waitFor(() -> "上传失败，重新上传".contentEquals(progress.getText())));

        // Because the reply is registered only now, the retry started by tapping the upload layout
        // succeeds.
        screens.replies.put("/upload/video.html", "{\"code\":200,\"data\":\"http://v.example/1.mp4\"}");
        PassPages.tap(note.findViewById(R.id.upload_video_layout));
        assertTrue(LinkScreens.waitFor(() -> note.findViewById(R.id.upload_video_layout).getVisibility() == View.GONE));
        // The first frame's upload follows the video's, on its own thread; with no frame here it reports 上传图片失败.
        assertTrue(LinkScreens.waitFor(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aFirstFrameUploadAnsweredByAnErrorPageIsReported() throws Exception {
        File dir = recording();
        try (FileOutputStream frame = new FileOutputStream(new File(dir, "0.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, frame);
        }
        screens.replies.put("/upload/video.html", "{\"code\":200,\"data\":\"http://v.example/1.mp4\"}");
        // The image path answers with an HTML error page instead of JSON, and this has to be
        // reported as a failed upload all the same.
        screens.replies.put("/upload/image.html", "<html><body>502 Bad Gateway</body></html>");
        LinkScreens.open("telnetor://video_travel?videoPath=" + dir.getPath(), null);
        assertTrue(LinkScreens.waitFor(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    private static File recording() throws Exception {
        // The directory lives in the app's files dir; mkdirs leaves an existing directory in
        // place, and the video file is rewritten on each call.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video");
        dir.mkdirs();
        // The content is the marker text that the first test looks for inside the multipart upload
        // body.
        Files.write(new File(dir, "video.mp4").toPath(), "mp4-bytes".getBytes());
        return dir;
    }
}
