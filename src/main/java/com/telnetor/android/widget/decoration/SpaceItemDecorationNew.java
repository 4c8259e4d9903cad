/*
 * Sets gutters for a two-column staggered grid from startPosition onward. Even span indexes get
 * outerSpacing on the left and innerSpacing on the right, and odd ones the mirror. The gap between
 * the columns is therefore twice innerSpacing; for example, outer 16 and inner 5 give 16-pixel
 * edges and a 10-pixel middle gap.
 */
package com.telnetor.android.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpaceItemDecorationNew extends RecyclerView.ItemDecoration {

    private int outerSpacing;
    private int innerSpacing;
    private int startPosition;

    public SpaceItemDecorationNew(int outerSpacing, int innerSpacing, int startPosition) {
        this.outerSpacing = outerSpacing;
        this.startPosition = startPosition;
        this.innerSpacing = innerSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // getChildAdapterPosition returns NO_POSITION (-1) for a view with no adapter position,
        // which is below any non-negative startPosition, so that view gets no horizontal offset.
        if (position >= startPosition) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams());
            if (layoutParams.getSpanIndex() % 2 == 0) {
                outRect.left = outerSpacing;
                outRect.right = innerSpacing;
            } else {
                outRect.left = innerSpacing;
                outRect.right = outerSpacing;
            }
        }

    }

}
