package com.telnetor.android.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;

import com.telnetor.android.R;
import com.telnetor.android.ui.login.AppLinks;
import com.telnetor.android.ui.photo.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Picking a local short video (telnetor://videoList, opened by the web page's uploadVideo with its size limit). */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    private CheckBox select(long size) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoListActivity activity = AppLinks.open("telnetor://videoList", new Intent().putExtra("size", size));
        AppLinks.until(() -> activity.thumbnailAdapter != null);
        CheckBox select = activity.thumbnailAdapter.getView(0, null, activity.videoGrid).findViewById(R.id.video_select_btn);
        select.performClick();
        return select;
    }

    @Test
    public void aPickedVideoGoesBackToThePage() throws Exception {
        File video = Media.add(5000, "clip.mp4").get(0);
        CheckBox select = select(video.length() + 1);
        VideoListActivity activity = (VideoListActivity) select.getContext();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(video.getPath(), shadowOf(activity).getResultIntent().getStringExtra("videoPath"));
    }

    @Test
    public void aVideoOfTheLimitsSizeIsRefused() throws Exception {
        File video = Media.add(5000, "clip.mp4").get(0);
        CheckBox select = select(video.length());
        assertFalse(select.isChecked() || ((Activity) select.getContext()).isFinishing());
    }
}
