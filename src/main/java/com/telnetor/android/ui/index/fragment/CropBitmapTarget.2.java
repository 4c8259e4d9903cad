package com.telnetor.android.ui.index.fragment;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.bumptech.glide.request.target.SimpleTarget;

import imageutil.ItemHeightUpdater;

import com.bumptech.glide.request.transition.Transition;

import com.telnetor.android.util.Logger;

/**
 * Fixes the item's size from measured layout values, then shows only the bottom slice of the
 * loaded bitmap at the layout's height.
 */
public class CropBitmapTarget extends SimpleTarget<Bitmap> {

    public final ImageLoadRunnable runnable;
    public final FrameLayout.LayoutParams imageParams;
    public final int measuredHeight;
    public final FrameLayout.LayoutParams viewParams;
    public final int measuredWidth;

    public CropBitmapTarget(ImageLoadRunnable runnable, FrameLayout.LayoutParams imageParams,
                            int measuredHeight, FrameLayout.LayoutParams viewParams, int
                                    measuredWidth) {
        this.runnable = runnable;
        this.imageParams = imageParams;
        this.measuredHeight = measuredHeight;
        this.viewParams = viewParams;
        this.measuredWidth = measuredWidth;
    }

    @Override
    public void onResourceReady(Bitmap resource, ResourceTransition<? super Bitmap> arg1) {
        try {
            // The layout params are applied before cropping, so the sizes take effect even if the
            // crop below fails.
            imageParams.height = measuredHeight;
            imageParams.width = runnable.fragment.imageWidth;
            viewParams.height = measuredHeight;
            viewParams.width = measuredWidth;
            runnable.view.setLayoutParams(viewParams);
            runnable.imageView.setLayoutParams(imageParams);
            // 只保留图片底部与布局等高的部分
            int heightDiff = resource.getHeight() - measuredHeight;
            float height = heightDiff > 0 ? heightDiff : 0;
            // If the bitmap is shorter than measuredHeight, or measuredHeight is 0, createBitmap
            // throws. The catch below only logs, and no image is set.
            Bitmap showBitmap = Bitmap.createBitmap(resource, 0, (int) height, resource.getWidth
                    (), measuredHeight);
            runnable.imageView.setImageBitmap(ItemHeightUpdater.transform(showBitmap, IndexNewFragment
                    .getActivityOf
                            (runnable
                                    .fragment).getApplicationContext()));
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }


}
