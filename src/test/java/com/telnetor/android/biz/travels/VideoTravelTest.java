package com.telnetor.android.biz.travels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.index.fragment.LinkScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The older video travel note (telnetor://video_travel): its recorded video is uploaded at once, its tags come from the tag picker. */
@RunWith(RobolectricTestRunner.class)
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
    public void theRecordedVideoIsUploadedWhenTheNoteOpens() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video");
        dir.mkdirs();
        Files.write(new File(dir, "video.mp4").toPath(), "mp4-bytes".getBytes());
        screens.replies.put("/upload/video.html", "{\"code\":200,\"data\":\"http://v.example/1.mp4\"}");
        Activity note = LinkScreens.open("telnetor://video_travel?videoPath=" + dir.getPath(), null);
        View uploading = note.findViewById(R.id.upload_video_layout);
        assertTrue(LinkScreens.waitFor(() -> uploading.getVisibility() == View.GONE));
        String upload = screens.request("/upload/video.html");
        assertTrue(upload.contains("name=\"uploadFile\"; filename=\"video\""));
        assertTrue(upload.contains("mp4-bytes"));
        assertEquals(View.VISIBLE, note.findViewById(R.id.video_setting_coverImage).getVisibility());

        // A tag picked in the tag picker (telnetor://travel_tags) comes back to the note.
        screens.replies.put("/travel/v4/suggestTags.html", "{\"code\":200,\"data\":[\"Lake\"]}");
        note.findViewById(R.id.video_tag_layout).performClick();
        Intent pick = shadowOf(note).getNextStartedActivity();
        Activity tags = LinkScreens.open(new Intent(pick));
        assertTrue(LinkScreens.waitFor(() -> LinkScreens.text(tags, "Lake") != null));
        LinkScreens.text(tags, "Lake").performClick();
        tags.findViewById(R.id.right_btn).performClick();
        shadowOf(note).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("Lake", ((TextView) note.findViewById(R.id.video_tag_name)).getText().toString());
    }
}
