/*
 * Vertical linear layout manager whose smooth scrolls run slower than the library default, using a
 * fresh LinearSmoothScroller for each scroll request.
 */
package com.telnetor.android.ui.timealbum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CusLayoutManager extends LinearLayoutManager {
    public CusLayoutManager(Context context) {
        // Orientation 1 is LinearLayoutManager.VERTICAL, and items are not laid out in reverse.
        super(context,1,false);
    }
    public CusLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CusLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel, giving 120 ms per inch of travel. At 480 dpi
                // that is 0.25 ms per pixel, so a 1000-pixel scroll is timed at about 250 ms.
                return 120f/displayMetrics.densityDpi;
            }
        };
        // Starting a new scroller stops any smooth scroll that is still running.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
