/*
 * A Glide bitmap target for an ImageLoadTask. It sizes the image view and its placeholder from
 * dimensions the task measured, then shows a blurred crop of the bitmap. The crop keeps the bottom
 * rows of the bitmap, cut to the measured height. The image width comes from the fragment's
 * itemWidth, and the placeholder keeps the width the task measured. The task's run method creates
 * the target and passes in the layout params and measured values it captured.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.bumptech.glide.request.target.SimpleTarget;

import com.telnetor.android.util.BlurUtils;

import com.bumptech.glide.request.transition.Transition;

import com.telnetor.android.util.AppLog;

public class CropBitmapTarget extends SimpleTarget<Bitmap> {

    public final FrameLayout.LayoutParams imageParams;
    public final int imageHeight;
    public final FrameLayout.LayoutParams placeholderParams;
    public final int placeholderWidth;
    public final ImageLoadTask imageLoadTask;

    /**
     * reHeight becomes the height of both views, while reWidth is used only for the placeholder.
     */
    public CropBitmapTarget(ImageLoadTask imageLoadTask, FrameLayout.LayoutParams params, int reHeight,
                            FrameLayout.LayoutParams params0, int reWidth) {
        this.imageLoadTask = imageLoadTask;
        imageParams = params;
        imageHeight = reHeight;
        placeholderParams = params0;
        placeholderWidth = reWidth;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
        try {
            // Example: a bitmap 900 px high with imageHeight 600 is cropped to rows 300 to 899. A
            // bitmap shorter than imageHeight is used whole.
            imageParams.height = imageHeight;
            imageParams.width = imageLoadTask.fragment.itemWidth;
            // The placeholder's height is matched to the image so the two views line up.
            placeholderParams.height = imageParams.height;
            placeholderParams.width = placeholderWidth;
            imageLoadTask.placeholderView.setLayoutParams(placeholderParams);
            imageLoadTask.imageView.setLayoutParams(imageParams);
            // keep the bottom part of the bitmap when it is taller than the target height
            imageLoadTask.imageView.setImageBitmap(BlurUtils.blur(
                    Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() > imageHeight) ? (bitmap.getHeight() - imageHeight) : 0,
                            bitmap.getWidth(), Math.min(bitmap.getHeight(), imageHeight))
                    , imageLoadTask.fragment.mContext.getApplicationContext()));
        } catch (Exception e) {
           // Any error, including a missing fragment context, is only logged, and the views keep
           // the sizes already assigned.
           AppLog.error(e.getMessage());
        }
    }
}
