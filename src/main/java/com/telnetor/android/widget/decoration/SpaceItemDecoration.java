/*
 * Gives staggered-grid items from startPosition onward a horizontal gap on one side only. Even
 * span indexes get the spacing on the left and odd ones on the right, and the opposite side is set
 * to 0. Items before startPosition, which defaults to 1, keep the offsets the superclass set.
 */
package com.telnetor.android.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int startPosition = 1;
    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpaceItemDecoration(int spacing, int startPosition) {
        this.spacing = spacing;
        this.startPosition = startPosition;
    }

    /**
     * The new start applies only when offsets are next requested; this setter does not invalidate
     * the decorations itself.
     */
    public void setStartPosition(int position) {
        this.startPosition = position;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        if (position >= startPosition) {
            // The cast requires the parent to use a StaggeredGridLayoutManager; layout params from
            // other managers would throw ClassCastException.
            StaggeredGridLayoutManager.LayoutParams layoutParams = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams());
            if (layoutParams.getSpanIndex() % 2 == 0) {
                outRect.left = spacing;
                outRect.right = 0;
            } else {
                outRect.left = 0;
                outRect.right = spacing;
            }
        }

    }


}
