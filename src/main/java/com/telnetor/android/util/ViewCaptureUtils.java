package com.telnetor.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/** Draws a view into a bitmap. */
public class ViewCaptureUtils {

    private static final ViewCaptureUtils instance = new ViewCaptureUtils();

    public static ViewCaptureUtils getInstance() {
        return instance;
    }

    /**
     * The view measured and laid out at width x height px, drawn on white; null when either side
     * is not positive. A view shown on screen is then laid out again in its place.
     */
    public Bitmap capture(View view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return null;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        view.requestLayout();
        return bitmap;
    }

    public Bitmap captureView(View view, int width, int height) {
        return capture(view, width, height);
    }
}
