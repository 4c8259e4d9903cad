package com.telnetor.android.ui.index.util;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 上下翻页
 */
public class VerticalSlideTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        // 每次回调都沿X轴从90度翻转到0度
        ObjectAnimator anim = ObjectAnimator.ofFloat(page, "rotationX", 90f, 0f);
        anim.setDuration(1000);
        anim.start();
    }
}
