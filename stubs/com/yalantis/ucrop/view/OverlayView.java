// Stand-in for uCrop (com.yalantis.ucrop): the served 2.2.0 is built on the old support library, and the app
// calls a modified copy of it (the *2 views, the m-prefixed accessors, the overlay load listener);
// dims the image outside the crop rectangle and draws its frame and grid.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {

    public interface OnImageLoadFinishListener {
        void onLoadFinish(Bitmap bitmap);
    }

    private final RectF mCropViewRect = new RectF();
    /**
     * The frame and the grid share this one white 2-pixel stroke. uCrop styles them with separate
     * paints whose colours and widths come from its attributes.
     */
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDimmedColor = 0x8c000000;
    private boolean mCircleDimmedLayer;
    private boolean mShowCropFrame = true;
    private boolean mShowCropGrid = true;
    private OnImageLoadFinishListener mOnImageLoadFinishListener;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2f);
    }

    public void setDimmedColor(int dimmedColor) {
        mDimmedColor = dimmedColor;
        invalidate();
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        mCircleDimmedLayer = circleDimmedLayer;
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        mShowCropFrame = showCropFrame;
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        mShowCropGrid = showCropGrid;
        invalidate();
    }

    public void setOnImageLoadFinishListener(OnImageLoadFinishListener listener) {
        mOnImageLoadFinishListener = listener;
    }

    /**
     * The rectangle only ever arrives from outside. uCrop's overlay works out its own crop
     * rectangle from the target aspect ratio and its size, then reports it to the image view.
     */
    void setCropViewRect(RectF rect) {
        mCropViewRect.set(rect);
        invalidate();
    }

    void onImageLoaded(Bitmap bitmap) {
        if (mOnImageLoadFinishListener != null && bitmap != null) {
            mOnImageLoadFinishListener.onLoadFinish(bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropViewRect.isEmpty()) {
            return;
        }
        Path hole = new Path();
        if (mCircleDimmedLayer) {
            hole.addCircle(mCropViewRect.centerX(), mCropViewRect.centerY(),
                    Math.min(mCropViewRect.width(), mCropViewRect.height()) / 2, Path.Direction.CW);
        } else {
            hole.addRect(mCropViewRect, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipOutPath(hole);
        canvas.drawColor(mDimmedColor);
        canvas.restore();
        if (mShowCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = mCropViewRect.left + mCropViewRect.width() * i / 3;
                float y = mCropViewRect.top + mCropViewRect.height() * i / 3;
                canvas.drawLine(x, mCropViewRect.top, x, mCropViewRect.bottom, mFramePaint);
                canvas.drawLine(mCropViewRect.left, y, mCropViewRect.right, y, mFramePaint);
            }
        }
        if (mShowCropFrame) {
            canvas.drawRect(mCropViewRect, mFramePaint);
        }
    }
}
