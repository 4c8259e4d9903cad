package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qcloud.tuikit.tuichat.classicui.component.camera.listener.JCameraListener;

import java.io.IOException;

/**
 * A full-screen camera: start() opens the back camera into the preview, the round button at the
 * bottom takes a picture and hands it to the listener's captureSuccess, stop() closes the camera.
 */
@SuppressWarnings("deprecation")
public class CBKCameraView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView preview;
    private final View captureButton;
    private Camera camera;
    private boolean started;
    private boolean surfaceReady;
    private boolean capturing;
    private JCameraListener listener;

    public CBKCameraView(Context context) {
        this(context, null);
    }

    public CBKCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int size = (int) (72 * getResources().getDisplayMetrics().density);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.WHITE);
        round.setStroke(size / 12, Color.LTGRAY);
        captureButton = new View(context);
        captureButton.setBackground(round);
        captureButton.setContentDescription("capture");
        LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = size / 2;
        addView(captureButton, lp);
        captureButton.setOnClickListener(v -> capture());
    }

    public void setJCameraLisenter(JCameraListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        openCamera();
    }

    public void stop() {
        started = false;
        closeCamera();
    }

    public void release() {
        stop();
        listener = null;
    }

    private void openCamera() {
        if (camera != null || !surfaceReady) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            capturing = false;
        }
    }

    private void capture() {
        if (camera == null || capturing) {
            return;
        }
        capturing = true;
        camera.takePicture(null, null, (data, cam) -> {
            capturing = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (listener != null && bitmap != null) {
                listener.captureSuccess(bitmap);
            }
            if (camera != null) {
                camera.startPreview();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (started) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }
}
