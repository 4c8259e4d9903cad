// Stand-in for uCrop (com.yalantis.ucrop): the served 2.2.0 is built on the old support library, and the app
// calls a modified copy of it (the *2 views, the m-prefixed accessors, the overlay load listener);
// keeps the image covering a crop rectangle of a given aspect ratio and writes the cropped part to a file.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageView extends TransformImageView {
    /** Ratio 0 takes the image's own ratio. */
    public static final float SOURCE_IMAGE_ASPECT_RATIO = 0f;

    protected final RectF mCropRect = new RectF();
    private float mTargetAspectRatio = SOURCE_IMAGE_ASPECT_RATIO;
    private float mMaxScaleMultiplier = 10f;
    private int mMaxResultImageSizeX;
    private int mMaxResultImageSizeY;
    private OnCropRectChangeListener mCropRectChangeListener;

    interface OnCropRectChangeListener {
        void onCropRectChanged(RectF cropRect);

        void onImageLoaded(Bitmap bitmap);
    }

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOnCropRectChangeListener(OnCropRectChangeListener listener) {
        mCropRectChangeListener = listener;
    }

    public RectF getCropRect() {
        return mCropRect;
    }

    public void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
        if (mCropRectChangeListener != null) {
            mCropRectChangeListener.onCropRectChanged(mCropRect);
        }
        setImageToWrapCropBounds(false);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (getWidth() > 0) {
            updateCropRect();
        }
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        mMaxScaleMultiplier = maxScaleMultiplier;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        mMaxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        mMaxResultImageSizeY = maxResultImageSizeY;
    }

    /** The stand-in moves the image into place at once, so it has no animation to time. */
    public void setImageToWrapCropBoundsAnimDuration(long duration) {
    }

    public void cancelAllAnimations() {
        // uCrop removes its own pending wrap and zoom runnables here; this stub cancels only a
        // view property animation.
        animate().cancel();
    }

    @Override
    protected void onImageLaidOut() {
        updateCropRect();
        if (mCropRectChangeListener != null) {
            mCropRectChangeListener.onImageLoaded(getViewBitmap());
        }
        super.onImageLaidOut();
    }

    /** Puts the largest rectangle of the target ratio in the middle of the view. */
    private void updateCropRect() {
        Bitmap bitmap = getViewBitmap();
        float ratio = mTargetAspectRatio;
        if (ratio == SOURCE_IMAGE_ASPECT_RATIO && bitmap != null) {
            ratio = bitmap.getWidth() / (float) bitmap.getHeight();
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (ratio <= 0) {
            ratio = width / height;
        }
        float cropWidth = width;
        float cropHeight = width / ratio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * ratio;
        }
        float left = getPaddingLeft() + (width - cropWidth) / 2;
        float top = getPaddingTop() + (height - cropHeight) / 2;
        mCropRect.set(left, top, left + cropWidth, top + cropHeight);
        if (mCropRectChangeListener != null) {
            mCropRectChangeListener.onCropRectChanged(mCropRect);
        }
        Bitmap image = getViewBitmap();
        if (image != null) {
            float scale = Math.max(cropWidth / image.getWidth(), cropHeight / image.getHeight());
            mCurrentImageMatrix.reset();
            mCurrentImageMatrix.postScale(scale, scale);
            mCurrentImageMatrix.postTranslate(mCropRect.centerX() - image.getWidth() * scale / 2,
                    mCropRect.centerY() - image.getHeight() * scale / 2);
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    /** The image's bounds on screen under the current matrix. */
    protected RectF getImageBounds() {
        Bitmap image = getViewBitmap();
        RectF bounds = new RectF(0, 0, image == null ? 0 : image.getWidth(), image == null ? 0 : image.getHeight());
        mCurrentImageMatrix.mapRect(bounds);
        return bounds;
    }

    /** Scales the image up to cover the crop rectangle, then moves it so it leaves no gap. */
    public void setImageToWrapCropBounds(boolean animate) {
        Bitmap image = getViewBitmap();
        if (image == null || mCropRect.isEmpty()) {
            return;
        }
        RectF bounds = getImageBounds();
        float cover = Math.max(mCropRect.width() / bounds.width(), mCropRect.height() / bounds.height());
        if (cover > 1f) {
            postScale(cover, mCropRect.centerX(), mCropRect.centerY());
            bounds = getImageBounds();
        }
        float minScale = Math.max(mCropRect.width() / image.getWidth(), mCropRect.height() / image.getHeight());
        if (getCurrentScale() > minScale * mMaxScaleMultiplier) {
            postScale(minScale * mMaxScaleMultiplier / getCurrentScale(), mCropRect.centerX(), mCropRect.centerY());
            bounds = getImageBounds();
        }
        float dx = 0;
        float dy = 0;
        if (bounds.left > mCropRect.left) {
            dx = mCropRect.left - bounds.left;
        } else if (bounds.right < mCropRect.right) {
            dx = mCropRect.right - bounds.right;
        }
        if (bounds.top > mCropRect.top) {
            dy = mCropRect.top - bounds.top;
        } else if (bounds.bottom < mCropRect.bottom) {
            dy = mCropRect.bottom - bounds.bottom;
        }
        postTranslate(dx, dy);
    }

    /** Writes the part of the image under the crop rectangle to the output Uri. */
    public void cropAndSaveImage(Bitmap.CompressFormat compressFormat, int compressQuality, BitmapCropCallback callback) {
        // This stub crops, scales and writes the file on the calling thread, so the callback has
        // already run when this returns; uCrop does this work in a background task and calls back
        // later on the main thread.
        Bitmap image = getViewBitmap();
        Uri output = getImageOutputUri();
        if (image == null || output == null || mCropRect.isEmpty()) {
            callback.onCropFailure(new IllegalStateException("No image to crop"));
            return;
        }
        Matrix inverse = new Matrix();
        mCurrentImageMatrix.invert(inverse);
        RectF area = new RectF(mCropRect);
        inverse.mapRect(area);
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int width = Math.min(image.getWidth() - left, Math.round(area.width()));
        int height = Math.min(image.getHeight() - top, Math.round(area.height()));
        if (width <= 0 || height <= 0) {
            callback.onCropFailure(new IllegalStateException("Crop area is outside the image"));
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(image, left, top, width, height);
        float down = 1f;
        if (mMaxResultImageSizeX > 0 && width > mMaxResultImageSizeX) {
            down = mMaxResultImageSizeX / (float) width;
        }
        if (mMaxResultImageSizeY > 0 && height * down > mMaxResultImageSizeY) {
            down = mMaxResultImageSizeY / (float) height;
        }
        if (down < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * down), Math.round(height * down), true);
        }
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(compressFormat, compressQuality, out);
        } catch (Exception e) {
            callback.onCropFailure(e);
            return;
        }
        callback.onBitmapCropped(output, left, top, cropped.getWidth(), cropped.getHeight());
    }
}
