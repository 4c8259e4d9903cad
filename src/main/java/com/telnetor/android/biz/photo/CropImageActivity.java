package com.telnetor.android.biz.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Crops the photo in the intent's data (or at its "imagePath", as telnetor://imagecrop gives it) to the asked width and height through uCrop, writes it to
 * the "output" path (a cache file when none is given, as for a camera shot) and hands that path back as "crop_path".
 */
public class CropImageActivity extends Activity {

    private static final int REQUEST_CROP = 1;

    private String output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            output = savedInstanceState.getString("output");
            return;
        }
        Intent intent = getIntent();
        int width = intent.getIntExtra("crop_image_w", 720);
        int height = intent.getIntExtra("crop_image_h", 720);
        output = intent.getStringExtra("output");
        if (output == null) {
            output = new File(getCacheDir(), "crop.jpg").getPath();
        }
        String path = intent.getStringExtra("imagePath");
        UCrop.of(path != null ? Uri.fromFile(new File(path)) : intent.getData(), Uri.fromFile(new File(output)))
                .withAspectRatio(width, height)
                .withMaxResultSize(width, height)
                .start(this, REQUEST_CROP);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("output", output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("crop_path", output));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
