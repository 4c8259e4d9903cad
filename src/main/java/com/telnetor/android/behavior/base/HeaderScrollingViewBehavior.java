/*
 * During CoordinatorLayout's measure and layout passes, the child is sized and placed under the
 * header that findFirstDependency picks. Measuring sets the child's height and laying out sets its
 * position. Each pass asks findFirstDependency again, so it must return the same header both
 * times. A subclass overrides getScrollRange when the header scrolls less than its full height.
 */
package com.telnetor.android.behavior.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

/**
 * Lays its child out below a header view that the subclass finds among the child's
 * dependencies, and makes the child tall enough to fill the screen once the header has
 * scrolled by its scroll range.
 */
public abstract class HeaderScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {

    public HeaderScrollingViewBehavior() {
    }

    public HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the header among the child's dependencies, or null when there is none. With null the
     * child gets CoordinatorLayout's own measure and layout.
     */
    public abstract View findFirstDependency(List<View> views);

    public int getScrollRange(View v) {
        return v.getMeasuredHeight();
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        // Only a MATCH_PARENT child is resized. Returning false lets CoordinatorLayout measure any
        // other child itself.
        if (child.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
            return false;
        }
        View header = findFirstDependency(parent.getDependencies(child));
        if (header == null) {
            return false;
        }
        int available = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        // An unspecified height spec can carry size 0, so the parent's current height is used
        // instead.
        if (available == 0) {
            available = parent.getHeight();
        }
        // Example: 1920 available with a 600-tall header gives 1920 when the range is 600. A range
        // of 400 gives 1720, the space left once the header has scrolled as far as it can.
        int height = available - header.getMeasuredHeight() + getScrollRange(header);
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY), heightUsed);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        View header = findFirstDependency(parent.getDependencies(child));
        if (header == null) {
            parent.onLayoutChild(child, layoutDirection);
            return true;
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // The top follows the header's current bottom. CoordinatorLayout lays out dependencies
        // before their dependents, so the header's position is already set here.
        int top = header.getBottom() + lp.topMargin;
        child.layout(parent.getPaddingLeft() + lp.leftMargin, top,
                parent.getWidth() - parent.getPaddingRight() - lp.rightMargin, top + child.getMeasuredHeight());
        return true;
    }
}
