package com.telnetor.android.ui.index.fragment;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.bumptech.glide.request.target.SimpleTarget;

import com.telnetor.android.util.BlurUtils;

import com.bumptech.glide.request.transition.Transition;

import com.telnetor.android.util.Logger;

public class ImageSizeTarget extends SimpleTarget<Bitmap> {


    public final PostLayoutImageTask task;
    public final FrameLayout.LayoutParams imageParams;
    public final int targetHeight;
    public final FrameLayout.LayoutParams contentParams;
    public final int targetWidth;

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
        try {
            // The blurred image takes the card width and the tag layout's height; the overlay
            // takes the layout's full size.
            imageParams.height = targetHeight;
            imageParams.width = task.fragment.itemWidth;
            contentParams.height = targetHeight;
            contentParams.width = targetWidth;
            task.contentView.setLayoutParams(contentParams);
            task.imageView.setLayoutParams(imageParams);

            // keep the bottom part of the image with the target height
            int originHeight = resource.getHeight();
            // Keeps the bottom targetHeight rows: an 800px-tall bitmap with target 200 is cut from
            // row 600. A bitmap shorter than targetHeight is used whole; a targetHeight of 0 makes
            // createBitmap throw. Only the error is logged, and the image stays cleared.
            int offsetY = originHeight > targetHeight ? originHeight - targetHeight : 0;

            Bitmap bitmap = Bitmap.createBitmap(resource, 0, offsetY, resource.getWidth(), Math.min(originHeight, targetHeight));

            Bitmap blurBitmap = BlurUtils.blur(bitmap, HomeRecommendFragment2.getBitmapContextActivity(task.fragment).getApplicationContext());
            task.imageView.setImageBitmap(blurBitmap);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public ImageSizeTarget(PostLayoutImageTask task, FrameLayout.LayoutParams imageParams, int targetHeight, FrameLayout.LayoutParams contentParams, int targetWidth) {
        super();
        this.task = task;
        this.imageParams = imageParams;
        this.targetHeight = targetHeight;
        this.contentParams = contentParams;
        this.targetWidth = targetWidth;
    }
}
