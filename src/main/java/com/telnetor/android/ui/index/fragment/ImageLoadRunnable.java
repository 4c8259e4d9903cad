package com.telnetor.android.ui.index.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;

import com.bumptech.glide.Glide;

/**
 * Reads the layout's measured size, so it must run after a layout pass. Before one, both sizes are
 * 0.
 */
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
            // Stops when the fragment's root view is null, so no load starts for a view that has
            // gone.
            if (IndexNewFragment.getRootView(fragment) == null){
                return;
            }
            int measuredHeight =    layout.getMeasuredHeight();
            int measuredWidth =    layout.getMeasuredWidth();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView
                    .getLayoutParams();
            FrameLayout.LayoutParams viewParams = (FrameLayout.LayoutParams) view
                    .getLayoutParams();
            // The image is loaded at fragment.imageWidth by bean.height with center crop. The
            // target receives this runnable to reach the views.
            GlideManager.with(IndexNewFragment.getContextOf(fragment))
                    .asBitmap()
                    .centerCrop()
                    .load(bean.imageUrl)
                    .override(fragment.imageWidth, bean.height)
                    .into(new CropBitmapTarget(this, layoutParams, measuredHeight, viewParams,measuredWidth));
        }
    }
