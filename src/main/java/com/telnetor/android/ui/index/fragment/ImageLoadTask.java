/*
 * A Runnable that reads the measured size of a row layout and starts a Glide bitmap load of the
 * bean's image. The image is decoded at the fragment's itemWidth and the bean's height. The result
 * goes to a CropBitmapTarget, which reads the views and fragment back through this task's fields.
 * The task must run after the layout has been measured; before that, the measured sizes are 0.
 */
package com.telnetor.android.ui.index.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;

import com.bumptech.glide.Glide;

public class ImageLoadTask implements Runnable {
    public final DestinationFragment fragment;
    public final LinearLayout layout;
    public final ImageView imageView;
    public final View placeholderView;
    public final IndexRecommendItemBean bean;

    public ImageLoadTask(DestinationFragment fragment, LinearLayout layout,
                         ImageView imageView, View placeholderView,
                         IndexRecommendItemBean indexRecommendItemBean) {
        this.fragment = fragment;
        this.layout = layout;
        this.imageView = imageView;
        this.placeholderView = placeholderView;
        bean = indexRecommendItemBean;
    }

    @Override
    public void run() {
        // Nothing is loaded when the fragment has no activity.
        if (fragment.mContext != null) {
            // The measured layout height becomes the crop and display height in the target.
            final int reHeight = layout.getMeasuredHeight();
            int reWidth = layout.getMeasuredWidth();
            // Both casts require the image and placeholder parents to be FrameLayouts. The target
            // later changes these same params objects and assigns them back.
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            final FrameLayout.LayoutParams params0 = (FrameLayout.LayoutParams) placeholderView.getLayoutParams();
            Glide.with(fragment.mContext).asBitmap().load(bean.imageUrl).override(fragment.itemWidth, bean.height).into(new CropBitmapTarget(this, params, reHeight, params0, reWidth));

        }
    }


}
