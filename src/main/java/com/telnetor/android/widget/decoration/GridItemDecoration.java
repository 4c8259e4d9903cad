/*
 * Adds spacing around the cells of a vertical GridLayoutManager; horizontal grids get no offsets.
 * Every row after the first gets verticalSpacing on top. The first column gets the full spacing on
 * its left and half on its right, and every other column gets the reverse. The span count passed
 * to the constructor is stored, but the offsets use the layout manager's own span count.
 */
package com.telnetor.android.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int verticalSpacing;
    private int columnCount;

    public GridItemDecoration(int spanCount, int spacing, int verticalSpacing) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.columnCount = spanCount;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();
        if (layoutManager.getOrientation() == OrientationHelper.VERTICAL) {
            // Uses the span group index, so rows are counted correctly even when items span
            // several columns; group 0 is the first row, which gets no top gap.
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) != 0) {
                outRect.top = verticalSpacing;
            }
            // Example with 3 spans and spacing 10: position 3 gets left 10 and right 5, position 4
            // gets left 5 and right 10. Integer division makes spacing 9 give a half of 4.
            if (position % spanCount == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else {
                outRect.right = spacing;
                outRect.left = spacing / 2;
            }
        }

    }


}
