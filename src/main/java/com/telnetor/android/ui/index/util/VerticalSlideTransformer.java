/*
 * Tilts each page about its horizontal axis in proportion to its position, clamped to ±90 degrees;
 * for example, position 0.5 gives 45 degrees.
 */
package com.telnetor.android.ui.index.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 上下翻页
 */
public class VerticalSlideTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        // 按滚动位置沿X轴在90度与0度之间翻转
        page.setRotationX(Math.max(-1f, Math.min(1f, position)) * 90f);
    }
}
