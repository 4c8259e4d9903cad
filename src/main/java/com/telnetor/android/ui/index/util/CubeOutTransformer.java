package com.telnetor.android.ui.index.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 页面切换动画
 */
public class CubeOutTransformer implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        // Pages left of centre pivot on their right edge and the others on their left, so both
        // turn about the shared edge.
        page.setPivotX(position < 0.f ? pageWidth : 0.f);
        page.setPivotY(pageHeight * .5f);
        // Example: position 0.5 gives -45 degrees and position -1 gives 90 degrees.
        page.setRotationY(-90.f * position);
        if (position < -1) {      // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);
        } else if (position <= 0) {     //[-1,0]
            page.setAlpha(1);
        } else if (position <= 1) {    // (0,1]
            // Fade the page out.
            page.setAlpha(1 - position);//将显示中的page进行渐变效果
        } else {    // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
        }
    }
}
