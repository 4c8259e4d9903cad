/*
 * Converts a view holder's adapter position to a data position by skipping the header views of a
 * HeaderAdapter.
 */
package com.telnetor.android.widget.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderPositionUtil {
    /**
     * 获得添加头View的适配器时的点击位置
     */
    public static int getHeaderAdjustedPosition(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // With 2 headers, adapter position 5 maps to 3, and the headers themselves map to negative
        // values; any other adapter, or none, keeps the raw position.
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (null != adapter && adapter instanceof HeaderAdapter) {
            final HeaderAdapter headerAdapter = (HeaderAdapter) adapter;
            final int count = headerAdapter.getHeaderCount();//头View的个数
            if (count > 0) {//有头View
                return holder.getAdapterPosition() - count;
            }
        }
        return holder.getAdapterPosition();
    }
}
