/*
 * Page snap helper that changes where the final item settles. When snapToEnd is set and the last
 * visible item is the adapter's final item, distanceToCenter computes the horizontal distance and
 * shifts the target's centre by offset pixels. Otherwise the standard PagerSnapHelper centring
 * applies. getHorizontalHelper caches one OrientationHelper for the current layout manager.
 */
package com.telnetor.android.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class BekkaPagerSnap extends PagerSnapHelper {
    public OrientationHelper orientationHelper;
    public int offset = 0;
    public boolean snapToEnd = false;  //是否要滑动到最后

    @Override
    public int[] calculateDistanceToFinalSnap(
            @NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int pos = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            pos = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
        }
        // pos stays 0 for non-linear layout managers, and a pos of 0 falls back to the default. So
        // does a list whose last visible item is the first one.
        if (snapToEnd && pos != 0 && pos == layoutManager.getItemCount()-1) {
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToCenter(layoutManager, targetView,getHorizontalHelper(layoutManager));
            } else {
                // On this path out[1] is 0 in both branches, so only horizontal distance is ever
                // returned.
                out[0] = 0;
            }
            return out;
        } else {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
    }

    public final int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                                 @NonNull View targetView, OrientationHelper helper) {
        // Example: start 100, measured width 200, offset 20 gives childCenter 180. In a 400 px
        // container with no padding the centre is 200, so this returns -20. Scrolling by -20 moves
        // the item's real centre from 200 to 220, which is offset pixels past centre.
        final int childCenter = helper.getDecoratedStart(targetView)
                + (helper.getDecoratedMeasurement(targetView) / 2) - this.offset;
        final int containerCenter;
        // With clipToPadding the centre lies inside the padded area; otherwise half of the end
        // coordinate is used.
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    public final OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        // An OrientationHelper belongs to one layout manager, so the cache is rebuilt when a
        // different manager is passed in.
        if (orientationHelper == null || orientationHelper.getLayoutManager() != layoutManager) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return orientationHelper;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSnapToEnd(boolean snapToEnd) {
        this.snapToEnd = snapToEnd;
    }
}
