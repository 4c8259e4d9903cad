/*
 * Moves a CoordinatorLayout child vertically in step with the view whose id is llt_titlebar. That
 * title bar is picked out by its id in three places: when CoordinatorLayout asks for dependencies,
 * when the base class looks for its first dependency, and when the scroll range is worked out.
 * Whenever the title bar changes, the child's translation is set from the title bar's current
 * translation.
 */
package com.telnetor.android.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.telnetor.android.R;
import com.telnetor.android.behavior.base.HeaderScrollingViewBehavior;

import java.util.List;

public class IndexContentBehavior extends HeaderScrollingViewBehavior {

    private int mTitleViewHeight = 0;

    public IndexContentBehavior() {
    }

    public IndexContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View findFirstDependency(List<View> vs) {
        for (int i = 0; i < vs.size(); i++) {
            View v = vs.get(i);
            if (isDependency(v)) {
                return v;
            }
        }
        return null;
    }

    @Override
    public int getScrollRange(View v) {
        if (isDependency(v)) {
            // The title bar's range is its measured height minus mTitleViewHeight; other views
            // fall back to the base class.
            return v.getMeasuredHeight() - mTitleViewHeight;
        } else {
            return super.getScrollRange(v);
        }
    }

    private boolean isDependency(View v) {
        return v != null && v.getId() == R.id.llt_titlebar;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isDependency(dependency) ? true : super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (isDependency(dependency)) {
            float age = -dependency.getTranslationY();
            int w = getScrollRange(dependency);
            float per = w == 0 ? 0 : age / w;
            // w * per works out to age itself, so the child copies the title bar's offset. For
            // example, a title bar at -120 with range 400 gives per 0.3, and the child moves to
            // -120. A range of 0 leaves the child at 0.
            child.setTranslationY(-(w * per));
            // False tells CoordinatorLayout that the child's size and position were not changed.
            return false;
        } else {
            return false;
        }
    }

}
