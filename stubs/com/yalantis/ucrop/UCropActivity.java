// Stand-in for uCrop (com.yalantis.ucrop): the served 2.2.0 is built on the old support library, and the app
// calls a modified copy of it (the *2 views, the m-prefixed accessors, the overlay load listener);
// the crop screen: the image under a crop frame and a button that saves the crop and returns it.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

public class UCropActivity extends Activity {
    /** The app reads the cropped file's Uri under this key. */
    public static final String EXTRA_OUT_URI = "outUri";

    private GestureCropImageView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        UCropView cropView = new UCropView(this);
        root.addView(cropView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView done = new TextView(this);
        done.setText(android.R.string.ok);
        done.setTextColor(Color.WHITE);
        done.setBackgroundColor(0xff2e7d32);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        done.setPadding(pad * 2, pad, pad * 2, pad);
        root.addView(done, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        mCropView = cropView.getCropImageView();
        float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        mCropView.setTargetAspectRatio(x > 0 && y > 0 ? x / y : 0);
        mCropView.setMaxResultImageSizeX(intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        mCropView.setMaxResultImageSizeY(intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        mCropView.setImageUri((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI),
                (Uri) intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));
        done.setOnClickListener(v -> cropAndReturn());
    }

    private void cropAndReturn() {
        // JPEG at quality 90 is fixed in this stub; uCrop's activity reads format and quality from
        // the intent and only falls back to these values.
        mCropView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                Intent data = new Intent()
                        .putExtra(EXTRA_OUT_URI, resultUri)
                        .putExtra(UCrop.EXTRA_OUTPUT_URI, resultUri)
                        .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, imageWidth)
                        .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, imageHeight)
                        .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, imageWidth / (float) imageHeight);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onCropFailure(Throwable t) {
                // A failed crop gives RESULT_CANCELED with no data in this stub, while uCrop's
                // activity returns UCrop.RESULT_ERROR with the Throwable under UCrop.EXTRA_ERROR.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
