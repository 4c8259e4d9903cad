/*
 * Plays like animations over its content. Each playLikeAnimation call creates a new
 * LottieAnimationView, picks one of the five animation files at random, adds the view to the
 * container, and removes it when its animation ends, so several can overlap. The constructor
 * inflates the layout and fills the file list.
 */
package com.telnetor.android.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetor.android.R;

import java.util.Random;

/**
 * 点赞动画布局
 */
public class CBKLikeLayout extends RelativeLayout {

    public ViewGroup animationContainer;
    /**
     * Static and rebuilt by every instance's constructor; playLikeAnimation needs it non-empty,
     * because Random.nextInt throws for a bound of 0.
     */
    public static String[] likeAnimationFiles;
    public Random random = new Random();
    public CBKLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAnimationFiles();
    }

    /**
     * 执行点赞动画
     */
    public void playLikeAnimation() {
        final LottieAnimationView animationView = new LottieAnimationView(getContext());
        // nextInt(5) yields 0 to 4, so each of the five files has an equal chance.
        int index = random.nextInt(CBKLikeLayout.likeAnimationFiles.length);
        String animationName = CBKLikeLayout.likeAnimationFiles[index];
        animationView.setAnimation(animationName);
        animationContainer.addView(animationView);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view when it ends keeps finished like views from piling up in the
                // container.
                animationContainer.removeView(animationView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animationView.playAnimation();
    }

    public final void initAnimationFiles() {
        // Replaces the Random created at field initialisation with a fresh one.
        random = new Random();
        likeAnimationFiles = new String[]{
                "like_chengbao.json", "like_dangao.json", "like_jiudian.json", "like_leyuan.json", "like_zhufang.json",
        };
    }

    /**
     * Clears each child's view animation and then removes every child, including the inflated
     * layout's views and any like views still playing.
     */
    @Override
    public void clearAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
    }

    public final void initView(Context context) {
        // Inflating with this as the root attaches the layout and returns this layout itself, so
        // like views are added directly to this RelativeLayout.
        animationContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.live_layout_animation, this);
    }



}
