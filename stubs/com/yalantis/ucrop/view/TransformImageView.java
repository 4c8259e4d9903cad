// Stand-in for uCrop (com.yalantis.ucrop): the served 2.2.0 is built on the old support library, and the app
// calls a modified copy of it (the *2 views, the m-prefixed accessors, the overlay load listener);
// an image view that holds the image in a matrix and loads it from a Uri.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix mCurrentImageMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    protected TransformImageListener mTransformImageListener;
    protected boolean mBitmapDecoded;
    protected boolean mBitmapLaidOut;
    private int mMaxBitmapSize;
    private Uri mImageOutputUri;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mTransformImageListener = listener;
    }

    public void setMaxBitmapSize(int maxBitmapSize) {
        mMaxBitmapSize = maxBitmapSize;
    }

    public Uri getImageOutputUri() {
        return mImageOutputUri;
    }

    public Matrix getCurrentImageMatrix() {
        return mCurrentImageMatrix;
    }

    public boolean ismBitmapDecoded() {
        return mBitmapDecoded;
    }

    public void setmBitmapDecoded(boolean decoded) {
        mBitmapDecoded = decoded;
    }

    public void setmBitmapLaidOut(boolean laidOut) {
        mBitmapLaidOut = laidOut;
    }

    /** Decodes the image (scaled down to the max bitmap size, when one is set) and shows it. */
    public void setImageUri(Uri imageUri, Uri outputUri) {
        mImageOutputUri = outputUri;
        // This decodes synchronously on the calling thread and never applies the file's EXIF
        // rotation. uCrop instead loads the image in a background task, can fetch a remote Uri
        // first, and turns the bitmap to its EXIF orientation.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(imageUri, options);
            options.inSampleSize = 1;
            // When no maximum size has been set (0), the image is decoded at full size. uCrop
            // instead works out a limit from the screen whenever its max bitmap size is zero or
            // less.
            while (mMaxBitmapSize > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > mMaxBitmapSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(imageUri, options);
            if (bitmap == null) {
                throw new IllegalArgumentException("Cannot decode " + imageUri);
            }
            mBitmapDecoded = true;
            setImageBitmap(bitmap);
        } catch (Exception e) {
            if (mTransformImageListener != null) {
                mTransformImageListener.onLoadFailure(e);
            }
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws java.io.IOException {
        try (java.io.InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmapLaidOut = false;
        super.setImageBitmap(bm);
        requestLayout();
    }

    public Bitmap getViewBitmap() {
        return getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) getDrawable()).getBitmap() : null;
    }

    public float getMatrixValue(int valueIndex) {
        mCurrentImageMatrix.getValues(mMatrixValues);
        return mMatrixValues[valueIndex];
    }

    public float getCurrentScale() {
        float x = getMatrixValue(Matrix.MSCALE_X);
        float y = getMatrixValue(Matrix.MSKEW_Y);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            mCurrentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale != 0) {
            mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(mCurrentImageMatrix);
            if (mTransformImageListener != null) {
                mTransformImageListener.onScale(getCurrentScale());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBitmapDecoded && !mBitmapLaidOut && getDrawable() != null && getWidth() > 0) {
            mBitmapLaidOut = true;
            onImageLaidOut();
        }
    }

    /** Called once the decoded image and the view both have a size. */
    protected void onImageLaidOut() {
        if (mTransformImageListener != null) {
            mTransformImageListener.onLoadComplete();
        }
    }
}
