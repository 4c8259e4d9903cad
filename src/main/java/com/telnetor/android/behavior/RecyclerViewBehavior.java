/*
 * Extends the app bar scrolling behavior so that a touch that starts above the scrolling child
 * halts the child's RecyclerView. On ACTION_DOWN, the touch's raw Y is compared with the child's
 * top in the window. If the touch is at or above that top, the RecyclerView is found by a
 * depth-first search of the child and cached. Its nested scroll and fling are then stopped before
 * the event goes on to the base class.
 */
package com.telnetor.android.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class RecyclerViewBehavior extends AppBarLayout.ScrollingViewBehavior {


	private boolean onTouchedSelf(View child, MotionEvent ev) {
		int[] location = new int[2];
		child.getLocationInWindow(location);
		if (ev.getRawY() > location[1])//点击区域在header之下，Y轴往下无限增大
		{
			return true;
		} else {
			return false;
		}
	}
	
	public RecyclerViewBehavior() {
	}

	public RecyclerViewBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Filled on the first touch in the header area and reused after that; the search runs again
	 * only while this is still null.
	 */
	RecyclerView recyclerView;
	private RecyclerView getNestedScrollingChild(View target) {
		if (target != null) {
			if (target instanceof RecyclerView) {
				return (RecyclerView) target;
			} else if (target instanceof ViewGroup) {
				// Only ViewGroup children are searched, depth first in child order, so the first
				// RecyclerView reached is returned.
				for (int i = 0; i < ((ViewGroup)target).getChildCount(); i++) {
					if (((ViewGroup)target).getChildAt(i) instanceof ViewGroup) {//找到ViewGroup作为父容器，若是第一个ViewGroup父容器中不含RecyclerView则取下一个ViewGroup
						RecyclerView found = getNestedScrollingChild(((ViewGroup)target).getChildAt(i));
						if (found != null) {
							return found;
						}
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull MotionEvent ev) {
		// CoordinatorLayout情况下拦截事件,处于Recyclerview处于子View的NestedScrollingChild情况
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (!onTouchedSelf(child, ev)) {//按下位置在child之上（header区域）
				if (recyclerView == null) {
					recyclerView = getNestedScrollingChild(child);
				}
				if (recyclerView != null) {
					recyclerView.stopNestedScroll();
					recyclerView.stopScroll();
				}
			}
		}
		return super.onInterceptTouchEvent(parent, child, ev);
	}
	
}
