/*
 * Shows adapter items one at a time and scrolls them vertically in a loop. setAdapter creates
 * views for the first two items and stacks them, and sets position to 0. Once posted,
 * autoScrollRunnable advances position modulo the count and rebinds the hidden view to the new
 * item. It then slides the current view up and the new one in from below over 1000 ms, swaps the
 * two references and posts itself again 3000 ms later.
 */
package com.telnetor.android.widget.vertical.banner;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 纵向循环滚动
 */

public class VerticalScrollView extends FrameLayout {

    public BaseAdapter adapter;
    //当前的View
    public View currentView;
    //下一个View
    public View nextView;
    /**
     * Stays -1 until setAdapter binds the first item.
     */
    public int position = -1;

    public VerticalScrollView(@NonNull Context context) {
        this(context, null);
    }

    public VerticalScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {

    }

    /**
     * A null or empty adapter hides the view. nextView is added first so that currentView is drawn
     * above it; with one item it shows that item too.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (adapter == null || adapter.getCount() < 1) {
            setVisibility(GONE);
            return;
        }
        //将当前View和下一个View添加到ViewGroup
        currentView = adapter.getView(0, null, this);
        // 1 % count wraps, so with one item both views show item 0.
        nextView = adapter.getView(1 % adapter.getCount(), null, this);
        position = 0;

        addView(nextView);
        addView(currentView);
    }

    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With 3 items, position 2 wraps to 0.
            position = (position + 1) % adapter.getCount();

            // nextView is passed as the convertView, so the adapter can rebind it instead of
            // creating a new view.
            View newView = adapter.getView(position, nextView, VerticalScrollView.this);

            ObjectAnimator currViewAnimator = ObjectAnimator.ofFloat(currentView,
                    "translationY",
                    0,
                    -nextView.getHeight());
            // The new view starts one own height below its slot and ends at rest.
            ObjectAnimator nextViewAnimator = ObjectAnimator.ofFloat(newView, "translationY", newView.getHeight(),
                    0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(currViewAnimator).with(nextViewAnimator);
            animatorSet.setDuration(1000);
            animatorSet.start();

            // After the swap, the view that just left becomes the one reused on the next run.
            nextView = currentView;
            currentView = newView;

            // The 3000 ms period includes the 1000 ms animation, so each item rests for about 2000
            // ms.
            VerticalScrollView.this.postDelayed(this, 3000);
        }
    };




}
