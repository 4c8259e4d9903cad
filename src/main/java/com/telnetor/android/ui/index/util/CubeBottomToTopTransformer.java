/*
 * Page transformer that tips pages about their bottom edge like the faces of a cube. For positions
 * in [-1, 1] it rotates the page about the X axis with a Camera, applies the result as an
 * animation matrix, shrinks the page toward the edges and fades the incoming page. Pages further
 * out are hidden.
 */
package com.telnetor.android.ui.index.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 自下而上的立方体翻页效果
 */
public class CubeBottomToTopTransformer implements ViewPager2.PageTransformer {
    /**
     * Kept across calls so nothing is allocated per frame; the camera.save and camera.restore pair
     * around each rotation keeps angles from adding up between calls.
     */
    public final Camera camera = new Camera();
    public final Matrix matrix = new Matrix();

    @Override
    public void transformPage(@NonNull View view, float position) {
        // 透视距离
        view.setCameraDistance(view.getResources().getDisplayMetrics().density * 20000);
        // The bottom centre is the pivot for the scale, and through the pre and post translations
        // below it is also the point the camera rotation turns around.
        float pivotX = view.getWidth() / 2f;
        float pivotY = view.getHeight();
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        if (position < -1) {
            view.setAlpha(0); //离开可视区域[保持隐藏即可]
        } else if (position <= 0) { //在当前页
            view.setAlpha(1);
            view.setTranslationY(-position * view.getHeight());  //向上移动
            //设置X轴旋转
            camera.save();
            matrix.reset();
            camera.rotateX(position * 90f);  //旋转角度：0 --> -90
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            view.setAnimationMatrix(matrix);
            // For example, position -0.5 gives 0.85 + 0.5 × 0.15 = 0.925.
            float scale = 0.85f + (1 - Math.abs(position)) * (1.0f - 0.85f);  //缩放比例：从 0.85f --> 1.0f
            view.setScaleX(scale);
            view.setScaleY(scale);
        } else if (position <= 1) { //在下一页
            // For example, position 0.25 gives alpha 0.75 and a 22.5 degree tilt.
            view.setAlpha(1 - position);
            view.setTranslationY(-position * view.getHeight());
            //设置X轴旋转
            camera.save();
            matrix.reset();
            camera.rotateX(position * 90);  //旋转角度：90 --> 0
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            view.setAnimationMatrix(matrix);
            float scale = 0.85f + (1 - Math.abs(position)) * (1.0f - 0.85f);  //缩放比例：从 0.85f --> 1.0f
            view.setScaleX(scale);
            view.setScaleY(scale);
        } else {
            view.setAlpha(0); // （保持隐藏）
        }
    }
}
