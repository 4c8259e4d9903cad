/*
 * Receives the bitmap Glide loads for CoverLoader and sizes two views. The icon view gets the
 * measured cover height and the card width, and the cover view gets the same height and the
 * measured cover width. It then shows a bottom strip of the bitmap, as tall as that height, after
 * passing it through BitmapTools.process with the application context. Any exception along the way
 * is logged, and the views keep whatever was applied before it.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.bumptech.glide.request.target.SimpleTarget;

import com.telnetor.android.util.Logger;

import com.telnetor.android.util.BitmapTools;
import com.bumptech.glide.request.transition.Transition;


public class CoverTarget extends SimpleTarget<Bitmap> {
    public final CoverLoader loader;
    public final FrameLayout.LayoutParams imageParams;
    public final int imageHeight;
    public final FrameLayout.LayoutParams coverParams;
    public final int coverWidth;

    /**
     * The int arguments are, in order, the measured height and the measured width of the cover
     * layout.
     */
    public CoverTarget(CoverLoader kUpdate,
                 FrameLayout.LayoutParams layoutParams, int i,
                 FrameLayout.LayoutParams destItemRect, int index) {
        super();
        this.loader = kUpdate;
        this.imageParams = layoutParams;
        this.imageHeight = i;
        this.coverParams = destItemRect;
        this.coverWidth = index;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        try{
            imageParams.height = imageHeight;
            imageParams.width = loader.fragment.cardWidth;
            coverParams.height = imageParams.height;
            coverParams.width = coverWidth;
            loader.coverView.setLayoutParams(coverParams);
            loader.imageView.setLayoutParams(imageParams);
            int y = 0;
            // Example: a 600 px tall bitmap with imageHeight 200 starts at y 400 and keeps rows
            // 400 to 599. A bitmap shorter than imageHeight is kept whole.
            if(resource.getHeight()>imageHeight) {
                y = resource.getHeight()-imageHeight;
            }
            // y plus stripHeight never exceeds the bitmap height, so createBitmap stays within its
            // rows.
            int stripHeight = Math.min(resource.getHeight(), imageHeight);
            // 取图片底部与布局等高的一段
            Bitmap bitmap = Bitmap.createBitmap(resource, 0, y,resource.getWidth(), stripHeight);
            loader.imageView.setImageBitmap(
                    BitmapTools.process(bitmap, HomeRecommendFragment.getActivityOf(loader.fragment).getApplicationContext()));
        }catch (Exception e){
            Logger.error(e.getMessage());
        }

    }

}
