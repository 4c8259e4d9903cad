/*
 * Snaps a horizontal LinearLayoutManager list. findSnapView picks the target item, and
 * calculateDistanceToFinalSnap scrolls until that item's decorated left edge meets the padded
 * start. Any other layout falls back to LinearSnapHelper.
 */
package com.telnetor.android.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list so that an item's left edge rests on the list's left edge; at the end
 * of the list the last item stays fully shown.
 */
public class SideAlignSnapHelper extends LinearSnapHelper {

    /**
     * One OrientationHelper is cached here and rebuilt whenever a different layout manager is
     * passed in.
     */
    private OrientationHelper helper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // This is the distance from the item's decorated start to the padded start: an item at
            // 50 px with 16 px padding needs 34 px of scroll. The vertical entry stays 0.
            out[0] = helper(layoutManager).getDecoratedStart(targetView) - helper(layoutManager).getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int first = manager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        // Once the last item is fully visible there is no snap target, so the list rests at its
        // end instead of pulling the last item partly off screen.
        if (manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
            return null;
        }
        View firstView = manager.findViewByPosition(first);
        OrientationHelper orientationHelper = helper(layoutManager);
        // Keeps the first item while at least half its width still shows: with a 200 px item, an
        // end at 120 px keeps it, while an end at 80 px snaps to the next item.
        if (orientationHelper.getDecoratedEnd(firstView) >= orientationHelper.getDecoratedMeasurement(firstView) / 2
                && orientationHelper.getDecoratedEnd(firstView) > 0) {
            return firstView;
        }
        return manager.findViewByPosition(first + 1);
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }
}
