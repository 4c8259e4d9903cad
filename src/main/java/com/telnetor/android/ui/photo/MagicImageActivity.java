/*
 * Shows a photo on an OpenGL surface and lets the user tune brightness, contrast, saturation and
 * white balance with one two-way seek bar, then saves the result. Each radio button picks a filter
 * id, which is kept in type. Moving the bar calls convertToProgress, which records the raw value
 * for the checked button and maps it to 0..100 for adjustFilter. Switching buttons first commits
 * the current filter and zeroes all stored values. A delayed message applies the first filter
 * after resume, and lifecycle calls are forwarded to the display.
 */
package com.telnetor.android.ui.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.photo.widget.TwoLineSeekBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ScreenUtil2;
import com.telnetor.android.util.FileUtils2;

import java.io.File;

import com.ixnono.magicfilter.MagicImageDisplay;

import com.telnetor.android.util.ImageSaver;

import com.telnetor.android.util.BitmapLoader;

public class MagicImageActivity extends BaseActivity {


    private MagicImageDisplay mMagicImageDisplay;

    private String imagePath;
    private RadioGroup mRadioGroup;

    /**
     * Filter id passed to setFilter and adjustFilter. It starts at the value that radio0 and the
     * delayed default also use, and each radio button replaces it.
     */
    private int type = 44;
    /**
     * Seek value of each adjustment since the last commit, from -100 to 100, put back on the bar
     * when its button is chosen again.
     */
    private float contrast = 0.0f;
    private float saturation = 0.0f;
    private float whitebalance = 0.0f;
    private float brightness = 0.0f;
    private TwoLineSeekBar mSeekBar;
    /**
     * Stays true until the delayed message has applied the first filter; onResume reads it to
     * decide whether to post that message.
     */
    private boolean defaultFitler = true;


    // 延迟应用默认滤镜
    private Handler mHandler = new Handler() {
        // Any message, whatever it carries, sets filter 44 and clears defaultFitler, so later
        // resumes post nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mMagicImageDisplay.setFilter(44);
            defaultFitler = false;
        }
    };
    /**
     * Only live movement is applied, because each change has already gone to the display by the
     * time the bar stops.
     */
    private TwoLineSeekBar.OnSeekChangeListener mOnSeekChangeListener = new TwoLineSeekBar.OnSeekChangeListener() {
        @Override
        public void onSeekChanged(float currentValue, float Speed) {
            mMagicImageDisplay.adjustFilter(convertToProgress(currentValue), type);
        }

        @Override
        public void onSeekStopped(float currentValue, float Speed) {
        }
    };

    private void initRadioButtons() {

        mRadioGroup = (RadioGroup) findViewById(R.id.radio);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch calls saveMagicBitmap before changing type, so the previous filter
                // is committed and the stored values are zeroed before the new filter is set.
                switch (checkedId) {

                    case R.id.radio0:
                        saveMagicBitmap();
                        type = 44;
                        mMagicImageDisplay.setFilter(type);

                        // The bar is reset and re-ranged, then set to this adjustment's stored
                        // value, which the commit has cleared to 0.
                        mSeekBar.reset();
                        mSeekBar.setSeekLength(-100, 100, 0, 1);
                        mSeekBar.setValue(brightness);
                        break;
                    case R.id.radio1:
                        saveMagicBitmap();
                        type = 43;
                        mMagicImageDisplay.setFilter(type);

                        mSeekBar.reset();
                        mSeekBar.setSeekLength(-100, 100, 0, 1);
                        mSeekBar.setValue(contrast);
                        break;
                    case R.id.radio2:
                        saveMagicBitmap();
                        type = 47;
                        mMagicImageDisplay.setFilter(type);

                        mSeekBar.reset();
                        mSeekBar.setSeekLength(-100, 100, 0, 1);
                        mSeekBar.setValue(saturation);
                        break;
                    case R.id.radio3:
                        saveMagicBitmap();
                        type = 50;
                        mMagicImageDisplay.setFilter(type);

                        mSeekBar.reset();
                        mSeekBar.setSeekLength(-100, 100, 0, 1);
                        mSeekBar.setValue(whitebalance);
                        break;

                }
                // Reports the selection to the analytics SDK after every change, including ids
                // that no branch handles.
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

    }

    /**
     * Maps the bar's -100..100 value to the 0..100 range that adjustFilter takes. It also saves
     * the raw value in the field for the checked button, so a later switch can put it back on the
     * bar. For example, -100 gives 0, 0 gives 50, 100 gives 100, and -1 gives 49.5, which
     * Math.round makes 50. With no button checked it returns 0 and stores nothing.
     */
    private int convertToProgress(float currentValue) {
        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.radio0:// brightness
                brightness = currentValue;
                return Math.round((brightness + 100) / 2);
            case R.id.radio1:// contrast
                contrast = currentValue;
                return Math.round((contrast + 100) / 2);
            case R.id.radio2:// saturation
                saturation = currentValue;
                return Math.round((saturation + 100) / 2);
            case R.id.radio3:// whitebalance
                whitebalance = currentValue;
                return Math.round((whitebalance + 100) / 2);
            default:
                return 0;
        }
    }

    /**
     * Builds the display on the layout's surface and hands it the loaded bitmap. It then sets the
     * bar's range to -100..100 and starts it at brightness, the value stored for the first button.
     */
    private void initMagicPreview() {
        GLSurfaceView gLSurfaceView = (GLSurfaceView) ScreenUtil2.findView(this, R.id.surfaceview);
        mMagicImageDisplay = new MagicImageDisplay(this, gLSurfaceView);
        Bitmap b = BitmapLoader.loadBitmap(imagePath);
        mMagicImageDisplay.setImageBitmap(b);
        mSeekBar = (TwoLineSeekBar) ScreenUtil2.findView(this, R.id.tlsb);
        mSeekBar.setOnSeekChangeListener(mOnSeekChangeListener);
        mSeekBar.setSeekLength(-100, 100, 0, 1);
        mSeekBar.setValue(brightness);
    }

    @Override
    public int getLayout() {
        return R.layout.magic_preview;
    }

    @Override
    public void initView() {
        // imagePath is read before initMagicPreview loads the bitmap. initRadioButtons runs first
        // so that mRadioGroup exists before the bar gets a listener that reads it.
        imagePath = getIntent().getStringExtra("imagePath");
        initRadioButtons();
        initMagicPreview();
        ((ImageView) ScreenUtil2.findView(this, R.id.img_back)).setOnClickListener(this);
        ((ImageView) ScreenUtil2.findView(this, R.id.tv_done)).setOnClickListener(this);
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_done:
                // Names the output file after the current time in milliseconds, inside the app's
                // image directory. The saved path goes back to the caller under the same imagePath
                // key the activity was opened with, and the screen closes only after the save
                // reports back.
                final String pathf = System.currentTimeMillis() + ".jpg";
                mMagicImageDisplay.saveImage(new File(FileUtils2.getImageDir(MagicImageActivity.this) + File.separator + pathf), new ImageSaver.OnSaveListener() {
                    @Override
                    public void onSaved(String path) {
                        Intent intent = new Intent();
                        intent.putExtra("imagePath", path);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * Commits the current filter, then zeroes all four stored values, so each button's bar reopens
     * at 0 (progress 50) over the committed image.
     */
    private void saveMagicBitmap() {

        mMagicImageDisplay.commitFilter();
        brightness = contrast = saturation = whitebalance = 0.0f;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMagicImageDisplay != null) {
            mMagicImageDisplay.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMagicImageDisplay != null) {
            mMagicImageDisplay.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMagicImageDisplay != null) {
            mMagicImageDisplay.onResume();
            // Posts the default filter 100 ms later on each resume, until that message has run and
            // cleared defaultFitler.
            if (defaultFitler) mHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

}
