/*
 * Computes offsets for items in a two-column staggered grid. Items from adapter position 2 onward
 * get a top gap. Each column takes the outer spacing on its outer edge and the inner spacing on
 * the side facing the other column.
 */
package com.telnetor.android.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Description: 双列瀑布流间距，第三项起设置上边距
 */
public class FloorItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These public fields are never set by this class, so all three offsets stay 0 until a caller
     * assigns them; values are in pixels, like every Rect offset.
     */
    public int topSpacing;
    public int outerSpacing;
    public int innerSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        StaggeredGridLayoutManager.LayoutParams layoutParams = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams());
        //位置大于1的项设置上边距
        if (position > 1) {
            outRect.top = topSpacing;
        }
        //双列时，左右两列的内外间距对调
        if (layoutParams.getSpanIndex() % 2 == 0) {
            // The column is chosen by span index parity: with more than two spans, spans 0, 2, 4
            // all get outer spacing on the left.
            outRect.left = outerSpacing;
            outRect.right = innerSpacing;
        } else {
            outRect.left = innerSpacing;
            outRect.right = outerSpacing;
        }

    }

}
