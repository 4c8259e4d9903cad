/*
 * Loads a blurred backdrop for a recommend item. run() reads the container layout's current
 * measured size, then asks Glide for the bean's image as a center-cropped bitmap sized to the
 * fragment's imageWidth and the bean's height. CropBitmapTarget receives that bitmap and resizes
 * the image view and the second view to the captured size. It then keeps only the bottom slice of
 * the bitmap that is as tall as the layout, blurs it and sets it on the image view. The size is
 * captured when run() executes, so it must run after the layout has been measured.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.telnetor.android.util.BlurUtils;
import com.telnetor.android.util.Logger;

public class ImageLoadRunnable implements Runnable {

    public final     IndexNewFragment fragment;
        public final LinearLayout layout;
        public final ImageView imageView;
        public final View view;
        public final IndexRecommendItemBean bean;

        public ImageLoadRunnable(IndexNewFragment fragment, LinearLayout layout, ImageView imageView, View view, IndexRecommendItemBean bean) {
            this.fragment = fragment;
            this.layout = layout;
            this.imageView = imageView;
            this.view = view;
            this.bean = bean;
        }

        @Override
        public void run() {
            // A fragment whose view is gone has no live views to size, so nothing is loaded.
            if (fragment.getView() == null){
                return;
            }
            int measuredHeight =    layout.getMeasuredHeight();
            int measuredWidth =    layout.getMeasuredWidth();
            // Both casts require imageView and view to sit directly in a FrameLayout; otherwise
            // run() throws ClassCastException before any load starts.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView
                    .getLayoutParams();
            FrameLayout.LayoutParams viewParams = (FrameLayout.LayoutParams) view
                    .getLayoutParams();
            // The same LayoutParams objects are handed to the target and changed there in place.
            Glide.with(fragment.mContext)
                    .asBitmap()
                    .centerCrop()
                    .load(bean.imageUrl)
                    .override(fragment.imageWidth, bean.height)
                    .into(new CropBitmapTarget(this, layoutParams, measuredHeight, viewParams,measuredWidth));
        }
    
    public static class CropBitmapTarget extends SimpleTarget<Bitmap> {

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
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> arg1) {
            try {
                // The image view takes the layout's height but the fragment's imageWidth, while
                // the second view takes the layout's full measured width and height.
                imageParams.height = measuredHeight;
                imageParams.width = runnable.fragment.imageWidth;
                viewParams.height = measuredHeight;
                viewParams.width = measuredWidth;
                // Setting the params again makes the views lay themselves out with the changed
                // sizes.
                runnable.view.setLayoutParams(viewParams);
                runnable.imageView.setLayoutParams(imageParams);
                // 只保留图片底部与布局等高的部分
                int heightDiff = resource.getHeight() - measuredHeight;
                // Example: a bitmap 600 pixels tall with measuredHeight 400 gives offset 200 and
                // keeps rows 200 to 599; a bitmap 300 pixels tall gives offset 0.
                float height = heightDiff > 0 ? heightDiff : 0;
                // A bitmap shorter than measuredHeight is used whole. A measuredHeight of 0 makes
                // createBitmap throw; the catch below only logs, and no image is set.
                Bitmap showBitmap = Bitmap.createBitmap(resource, 0, (int) height, resource.getWidth
                        (), Math.min(measuredHeight, resource.getHeight()));
                runnable.imageView.setImageBitmap(BlurUtils.blur(showBitmap, runnable
                                        .fragment.mContext.getApplicationContext()));
            } catch (Exception e) {
                // Any failure during resize, crop or blur is only logged, and the image view keeps
                // whatever it showed before.
                Logger.log(e.getMessage());
            }
        }


    }
}
