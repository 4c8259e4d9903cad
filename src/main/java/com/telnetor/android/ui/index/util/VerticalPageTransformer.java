/*
 * Page transformer that folds neighbouring pages around the X axis while shrinking them. The
 * outgoing page (position -1 to 0) and the incoming page (0 to 1) get opposite camera rotations of
 * up to 90 degrees. Both are scaled down by up to 30 percent, shifted vertically by the matrix and
 * given an elevation, and pages beyond ±1 are hidden.
 */
package com.telnetor.android.ui.index.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 上下滑动效果
 */
public class VerticalPageTransformer implements ViewPager2.PageTransformer {

    public final float[] points = new float[2];
    public final Camera camera = new Camera();
    public final Matrix matrix = new Matrix();

    @Override
    public void transformPage(@NonNull View view, float position) {
        float width = view.getWidth();
        float height = view.getHeight();

        // At position ±0.5 the page turns 45 degrees and scales to 0.85.
        float rotation = 90 * Math.abs(position);//上下两个page需要翻转的角度
        float scale = 1 - 0.3f * Math.abs(position);

        // For example, position -0.25 gives elevation 5 and 0.25 gives 15, so while both pages are
        // near the middle the incoming page draws above the outgoing one.
        if (position <= 0) {
            view.setElevation(20 * Math.abs(position));
        } else {
            view.setElevation(20 * (1 - position));
        }
        view.setScaleX(scale);
        view.setScaleY(scale);

        if (position < -1) {      // [-Infinity,-1)，position < -1 表示已经离开了可视区域
            view.setAlpha(0);

        } else if (position <= 0) {     // [-1,0] 当前页
            view.setAlpha(1);

            view.setTranslationY(0);
            view.setTranslationX(0);

            camera.save();
            matrix.reset();
            camera.rotateX(rotation);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving the origin to the page centre before the rotation and back after it makes the
            // page turn about its middle.
            matrix.preTranslate(-width * 0.5f, -height * 0.5f);
            matrix.postTranslate(width * 0.5f, height * 0.5f);

            // For example, at position -0.5 the page is drawn half its height higher.
            matrix.postTranslate(0, height * position);
            // Pivot affects only the scaleX and scaleY set above, so the outgoing page shrinks
            // toward its top edge; the incoming page, below, shrinks toward its bottom edge.
            view.setPivotY(0);
            view.setAnimationMatrix(matrix);

        } else if (position <= 1) {    // (0,1] 下一页
            view.setAlpha(1);

            view.setTranslationY(0);
            view.setTranslationX(0);

            camera.save();
            matrix.reset();
            camera.rotateX(-rotation);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-width * 0.5f, -height * 0.5f);
            matrix.postTranslate(width * 0.5f, height * 0.5f);

            matrix.postTranslate(0, height * position);

            view.setPivotY(height);
            view.setAnimationMatrix(matrix);
        } else {    // (1,+Infinity]
            // This page is way off-screen.
            view.setAlpha(0);
        }
    }
}
