/*
 * Runs once a tag cover layout has been laid out, since bindTodayCell posts it to that layout. It
 * reads the layout's measured size and asks Glide for the item's image as a center-cropped bitmap
 * sized to the card width and the item's cached height. The bitmap goes to CoverTarget together
 * with both views' FrameLayout params and the measured size, and CoverTarget sizes the views and
 * shows the image.
 */
package com.telnetor.android.ui.index.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;

import com.bumptech.glide.Glide;

public class CoverLoader implements Runnable {
    public final LinearLayout layout;
    public final ImageView imageView;
    public final View coverView;
    public final IndexRecommendItemBean bean;
    public final HomeRecommendFragment fragment;


    public CoverLoader(HomeRecommendFragment fragment, LinearLayout layout, ImageView imageView, View coverView, IndexRecommendItemBean bean){
        this.fragment = fragment;
        this.layout = layout;
        this.imageView = imageView;
        this.coverView = coverView;
        this.bean = bean;
    }

    @Override
    public void run() {

        // A null activity ends the run before any load starts.
        if(HomeRecommendFragment.getBaseActivity(fragment) != null){
            //页面仍然存在
            int height = layout.getMeasuredHeight();
            int width = layout.getMeasuredWidth();

            //设置各自的参数
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) coverView.getLayoutParams();

            Glide.with(HomeRecommendFragment.getContextOf(fragment)).asBitmap().centerCrop().load(bean.imageUrl)
                    .override(fragment.cardWidth, bean.height)
                    .into(new CoverTarget(this, params2, height, params3, width));
        }

    }
}
