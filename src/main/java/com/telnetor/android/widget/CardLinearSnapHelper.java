/*
 * PagerSnapHelper for linear RecyclerViews that aligns the chosen item's start edge 10dp from the
 * list's start instead of centring it. findSnapView picks the horizontal or vertical
 * OrientationHelper and asks findLinearSnapView for a target; calculateDistanceToFinalSnap then
 * measures distanceToCenter on each scrollable axis. Both helpers are created lazily and cached
 * for the first layout manager they are given. No snapping happens once the last item is
 * completely visible.
 */
package com.telnetor.android.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.util.ViewUtils;

/**
 * 高级点的对齐方式
 */
public class CardLinearSnapHelper extends PagerSnapHelper {

    /**
     * Created on first use for whatever layout manager is passed then, and never recreated
     * afterwards.
     */
    public OrientationHelper verticalHelper;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * 找到需要对齐的View，最后一项已完全可见时不对齐
     */
    public final View findLinearSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // True when the last item is completely on screen; returning null then leaves the list
            // at its end instead of pulling it back to align an earlier item.
            boolean shouldReverseLayout = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            if (firstVisibleItemPosition == RecyclerView.NO_POSITION || shouldReverseLayout) {
                return null;
            } else {
                View child = layoutManager.findViewByPosition(firstVisibleItemPosition);
                // Keeps the first visible item if at least half of it is still showing. For a
                // 300px item, an end edge at 160 keeps it; at 120 the next item is chosen instead.
                if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2
                        && helper.getDecoratedEnd(child) > 0) {
                    return child;
                } else {
                    if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        return null;
                    } else {
                        // May return null if the next position is not laid out.
                        return layoutManager.findViewByPosition(firstVisibleItemPosition + 1);
                    }
                }
            }
        }
        // Other layout managers get PagerSnapHelper's own choice.
        return super.findSnapView(layoutManager);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else {
            // An axis that cannot scroll contributes no distance.
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * 找到最后对齐的View
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return findLinearSnapView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return findLinearSnapView(layoutManager, getVerticalHelper(layoutManager));
            }
        }
        return super.findSnapView(layoutManager);
    }

    public OrientationHelper horizontalHelper;

    public final OrientationHelper getHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * 计算View起始边到对齐位置（留出10dp）的距离
     */
    public final int distanceToCenter(View view, OrientationHelper helper) {
        // Example: an item starting at 130px, with 10dp equal to 30px at density 3, yields 100, so
        // the list scrolls 100px and the item's start lands 30px in from the edge.
        return helper.getDecoratedStart(view) - ViewUtils.dpToPx(view.getContext(), 10.0F);
    }
}
