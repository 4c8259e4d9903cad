package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports when a scroll starts, each change while it moves, and when
 * it comes to rest.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private static final long REST_DELAY = 100L;

    private OnScrollListener onScrollListener;
    private boolean scrolling;
    private final Runnable restCheck = new Runnable() {
        @Override
        public void run() {
            scrolling = false;
            if (onScrollListener != null) {
                onScrollListener.onScrollEnd();
            }
        }
    };

    public interface OnScrollListener {
        void onScrollStart();

        void onScrollChanged();

        void onScrollEnd();
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            if (!scrolling) {
                scrolling = true;
                onScrollListener.onScrollStart();
            }
            onScrollListener.onScrollChanged();
        }
        removeCallbacks(restCheck);
        postDelayed(restCheck, REST_DELAY);
    }
}
