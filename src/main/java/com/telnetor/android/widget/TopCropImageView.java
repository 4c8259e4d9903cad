/*
 * Scales the drawable by a single factor until it covers the padded content box. The matrix has no
 * translation, so the image stays anchored at the top-left and any overflow is cut off at the
 * right or bottom. ScaleType.MATRIX, set in each constructor, makes ImageView draw with this
 * matrix.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class TopCropImageView extends AppCompatImageView {

    public TopCropImageView(@NonNull Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        int width = r - l;

        int height = b - t;
        Drawable drawable = getDrawable();

        // With a zero-sized frame or no drawable, the previous matrix is left unchanged.
        if (width != 0 && height != 0 && drawable != null) {

            Matrix matrix = getImageMatrix();
            float scale;
            int drawableWidth = width - getPaddingLeft() - getPaddingRight();
            int drawableHeight = height - getPaddingTop() - getPaddingBottom();
            int dwidth = drawable.getIntrinsicWidth();
            int dheight = drawable.getIntrinsicHeight();
            // 通过图片的大小和view的大小进行比较，得到一个最佳的缩放比例
            if (dwidth * drawableHeight > drawableWidth * dheight) {
                scale = (float) drawableHeight / (float) dheight;
            } else {
                scale = (float) drawableWidth / (float) dwidth;
            }
            matrix.setScale(scale, scale);
            setImageMatrix(matrix);
            return super.setFrame(l, t, r, b);
        } else {
            return super.setFrame(l, t, r, b);
        }
    }
}
