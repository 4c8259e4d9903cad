// Stand-in for SVGAPlayer (com.opensource.svgaplayer): not served by the registry. An animation renderer is not
// rebuilt: this view runs the animation's clock once (frames and progress reported to the callback) and shows
// whatever image it holds.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private static final int FRAMES = 20;
    private static final long DURATION_MS = 1000;

    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        stopAnimation();
        // Frame count and length are fixed here and the clock runs only once, whereas the library
        // takes both from the loaded animation and by default repeats it without end.
        animator = ValueAnimator.ofInt(0, FRAMES - 1).setDuration(DURATION_MS);
        animator.addUpdateListener(a -> {
            if (callback != null) {
                int frame = (Integer) a.getAnimatedValue();
                callback.onStep(frame, (frame + 1) / (double) FRAMES);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            if (callback != null) {
                callback.onPause();
            }
        }
        animator = null;
    }
}
