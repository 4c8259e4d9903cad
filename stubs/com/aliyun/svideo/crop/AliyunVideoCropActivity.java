// Stand-in for the Aliyun short-video SDK's crop screen (com.aliyun.svideo.crop; not served): cropping a video
// needs the SDK's native engine, which cannot be had here.
// The crop screen hands the picked video back uncut: its own file as the output, with its length (read from the
// file) kept within the caller's shortest and longest clip.
package com.aliyun.svideo.crop;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;

public class AliyunVideoCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("video_path");
        long duration = 0;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = length == null ? 0 : Long.parseLong(length);
        } catch (Exception e) {
            // a file whose length can't be read is taken at the shortest clip
        }
        duration = Math.min(duration, getIntent().getIntExtra("max_video_duration", Integer.MAX_VALUE));
        duration = Math.max(duration, getIntent().getIntExtra("min_video_duration", 0));
        setResult(RESULT_OK, new Intent().putExtra("output_path", path).putExtra("duration", duration));
        finish();
    }
}
