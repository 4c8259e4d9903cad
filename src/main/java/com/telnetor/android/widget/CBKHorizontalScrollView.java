/*
 * HorizontalScrollView that forwards each scroll change, once the base class has handled it, to
 * one optional listener. Only one listener is held: setting a new one replaces the old, and null
 * turns forwarding off.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CBKHorizontalScrollView extends HorizontalScrollView {

    // 滚动监听器
    public interface ScrollViewListener {

        /**
         * Receives this view plus the new and previous scroll offsets in pixels, exactly as
         * onScrollChanged got them.
         */
        void onScrollChanged2(CBKHorizontalScrollView scrollView,
                              int x, int y, int oldx, int oldy);

    }
    public ScrollViewListener scrollViewListener = null;

    public CBKHorizontalScrollView(Context context) {
        super(context);
    }

    public CBKHorizontalScrollView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public CBKHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * 重写onScrollChanged，实现监听
     */
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class runs first, so the listener sees the view after its own scroll handling
        // is done.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged2(this, x, y, oldx, oldy);
        }
    }

}
