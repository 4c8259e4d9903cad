/*
 * Before each measure pass, marks as full span every item whose span size in a grid-style lookup
 * is above 1, so a staggered grid lays wide items such as headers across all columns.
 */
package com.telnetor.android.widget.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 功能描述：StaggeredGridLayoutManager解决FullSpan问题
 */
public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private final String className = getClass().getSimpleName();

    public ExStaggeredGridLayoutManager(int orientation, int spanCount) {
        super(orientation, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // An item of span size 2 in a 2-span grid becomes full span, and one of size 1 is left as
        // it is; a failure on one item is printed and the loop goes on.
        final int size = getItemCount();
        for (int i = 0; i < size; i++) {
            final int spanSize = spanSizeLookup.getSpanSize(i);
            if (spanSize > 1) {
                try {
                    View view = recycler.getViewForPosition(i);
                    if (view != null) {
                        LayoutParams params = (LayoutParams) view.getLayoutParams();
                        params.setFullSpan(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    /**
     * Package-private and not set in this class; it must be assigned before the first measure,
     * because onMeasure calls it for every item.
     */
    GridLayoutManager.SpanSizeLookup spanSizeLookup;
}
