/*
 * Runs after a today card's tag layout has been laid out. It reads that layout's measured height
 * and width, then asks Glide for the card image, centre-cropped at the column width and the bean's
 * cached height. The bitmap goes to an ImageSizeTarget, which resizes the image and content views
 * to those measurements and shows a blurred bottom slice. Nothing is loaded once the fragment has
 * no activity context.
 */
package com.telnetor.android.ui.index.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;

import com.bumptech.glide.Glide;

public class PostLayoutImageTask implements Runnable {
    public final HomeRecommendFragment2 fragment;
    public final LinearLayout layout;
    public final ImageView imageView;
    public final View contentView;
    public final IndexRecommendItemBean bean;


    @Override
    public void run() {
        if (HomeRecommendFragment2.getFragmentActivity(fragment) != null) {
            // Measured sizes are read here rather than during binding because they are valid only
            // after layout.
            int height = layout.getMeasuredHeight();
            int width = layout.getMeasuredWidth();
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            Glide.with(HomeRecommendFragment2.getGlideActivity(fragment)).asBitmap().centerCrop().load(bean.imageUrl).override(fragment.itemWidth, bean.height).into(new ImageSizeTarget(this, imageParams, height, contentParams, width));
        }
    }

    public PostLayoutImageTask(HomeRecommendFragment2 fragment,
                               LinearLayout layout,
                               ImageView imageView,
                               View contentView,
                               IndexRecommendItemBean bean
    ) {
        
        this.fragment = fragment;
        this.layout = layout;
        this.imageView = imageView;
        this.contentView = contentView;
        this.bean = bean;
    }
}
