// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper): not served by the registry, and the app
// calls a modified copy (setWindRect); an image with a movable crop window over it, cropped in image pixels.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final RectF window = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showCropOverlay = true;
    private float lastX;
    private float lastY;
    private boolean resizing;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f);
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
        invalidate();
    }

    /** Sets the crop window, in view pixels. */
    public void setWindRect(RectF rect) {
        window.set(rect);
        invalidate();
    }

    private Bitmap bitmap() {
        return getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
    }

    /** The crop window in image pixels. */
    public Rect getCropRect() {
        Bitmap bitmap = bitmap();
        if (bitmap == null) {
            return null;
        }
        Matrix toImage = new Matrix(getImageMatrix());
        toImage.postTranslate(getPaddingLeft(), getPaddingTop());
        toImage.invert(toImage);
        RectF area = new RectF(window);
        toImage.mapRect(area);
        Rect rect = new Rect();
        area.round(rect);
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            rect.setEmpty();
        }
        return rect;
    }

    public Bitmap getCroppedImage() {
        Rect rect = getCropRect();
        if (rect == null || rect.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap(), rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showCropOverlay || window.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float touchSlop = 48 * getResources().getDisplayMetrics().density / 2;
                // Only a touch near the bottom-right corner resizes the window, and any other
                // touch drags it, unlike the library, whose overlay resizes from every corner and
                // edge.
                resizing = Math.hypot(x - window.right, y - window.bottom) < touchSlop;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (resizing) {
                    window.right = Math.min(getWidth(), Math.max(window.left + 1, window.right + dx));
                    window.bottom = Math.min(getHeight(), Math.max(window.top + 1, window.bottom + dy));
                } else {
                    dx = Math.max(-window.left, Math.min(getWidth() - window.right, dx));
                    dy = Math.max(-window.top, Math.min(getHeight() - window.bottom, dy));
                    window.offset(dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only a dimmed surround and a white frame, while the library's overlay also draws
        // corner marks and guidelines.
        if (showCropOverlay && !window.isEmpty()) {
            canvas.save();
            canvas.clipOutRect(window);
            canvas.drawColor(0x88000000);
            canvas.restore();
            canvas.drawRect(window, framePaint);
        }
    }
}
