/*
 * Draws three vertical bars at one sixth, one half and five sixths of the view width, and each bar
 * pulses longer in turn from left to right. The first onDraw records the size and starts three
 * animators staggered by 500 ms. startAnimations also posts restart() 1500 ms later, and restart
 * calls startAnimations again, so the cycle repeats while restartScheduled stays false. Each draw
 * reads the three animated values to stretch the bars.
 */
package com.telnetor.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telnetor.android.util.ViewUtils;

public class FiveLine extends View {

    public Paint linePaint;

    /**
     * Set on the first draw, so the size is captured and the animators are created only once;
     * later size changes are not picked up.
     */
    public boolean initialized = false;
    public float viewWidth = 0;
    public float viewHeight = 0;

    public float animationOffset = 0;

    public ValueAnimator firstAnimator;
    public ValueAnimator secondAnimator;
    public ValueAnimator thirdAnimator;

    public boolean restartScheduled = false;

    public float[] heights = {0.5f, 0.5f, 0.5f, 0.5f, 0.5f};

    public FiveLine(Context context) {
        this(context, null);
    }

    public FiveLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 3));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.parseColor("#FF2244"));
    }

    private void restart() {
        //启动动画
        startAnimations();
        invalidate();
    }

    public final ValueAnimator createAnimator(int delay) {
        // Six keyframes over 500 ms give five 100 ms segments: the value rises from 0 to 1 in the
        // first 100 ms, falls back to 0 by 200 ms, then holds at 0, so each bar pulses once early
        // in its window.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f, 0f, 0f, 0f, 0f);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        animator.start();
        return animator;
    }

    public void startAnimations() {
        // The first call builds all three with delays of 0, 500 and 1000 ms; later calls start the
        // same instances again, and each waits out its start delay again.
        if (firstAnimator == null) {
            firstAnimator = createAnimator(0);
            secondAnimator = createAnimator(500);
            thirdAnimator = createAnimator(1000);
        } else {
            firstAnimator.start();
            secondAnimator.start();
            thirdAnimator.start();
        }
        //延迟1.5s重启动画
        if (!restartScheduled) {
            postDelayed(() -> restart(), 1500);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            initialized = true;
            startAnimations();
        }

        float firstValue = (float) (firstAnimator.getAnimatedValue());
        float secondValue = (float) (secondAnimator.getAnimatedValue());
        float thirdValue = (float) (thirdAnimator.getAnimatedValue());

        ViewUtils.dpToPx(getContext(), 7);
        int lineHeight = ViewUtils.dpToPx(getContext(), 7);

        // Each bar's half-length is 7 dp plus value times 4 dp, so the bar grows from 14 dp to 22
        // dp at the peak, centred on the view's vertical middle.
        int startfinalAnimationOffset = ViewUtils.dpToPx(getContext(), 4);

        //画第一根线
        canvas.drawLine(viewWidth / 6, viewHeight / 2 - lineHeight - firstValue * startfinalAnimationOffset, viewWidth / 6, viewHeight / 2 + lineHeight + firstValue * startfinalAnimationOffset, linePaint);
        //画第三根线
        canvas.drawLine(viewWidth / 2f, viewHeight / 2 - lineHeight - secondValue * startfinalAnimationOffset, viewWidth / 2f, viewHeight / 2 + lineHeight + secondValue * startfinalAnimationOffset, linePaint);
        //画第五根线
        canvas.drawLine(viewWidth / 6 * 5, viewHeight / 2 - lineHeight - thirdValue * startfinalAnimationOffset, viewWidth / 6 * 5, viewHeight / 2 + lineHeight + thirdValue * startfinalAnimationOffset, linePaint);

        // Another frame is requested while any animator reports running; otherwise drawing waits
        // for the invalidate in restart().
        if (firstAnimator.isRunning()) {
            invalidate();
        }
        if (secondAnimator.isRunning()) {
            invalidate();
        }
        if (thirdAnimator.isRunning()) {
            invalidate();
        }
    }

}
