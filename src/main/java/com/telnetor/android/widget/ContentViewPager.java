package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.core.view.NestedScrollingChild;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Height wraps the current page, measured with an unspecified height; forcedHeight > 0 overrides
 * it.
 */
public class ContentViewPager extends ViewPager implements NestedScrollingChild{
	public SparseArray  itemHeights = new SparseArray();
    public int forcedHeight;

    public ContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentViewPager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int currentItem = getCurrentItem();
        try {
        	if(getAdapter() != null && getAdapter().getCount()>0){
        		// Assumes a FragmentPagerAdapter. Any exception, such as a failed cast, is
        		// swallowed and the given height spec is kept. The page is the fragment that the
        		// pager holds (instantiateItem finds it by its tag), not getItem's, which an adapter
        		// that makes its pages anew gives as a new fragment with no view.
        		FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) getAdapter();
        		pagerAdapter.startUpdate(this);
        		View childView = ((Fragment) pagerAdapter.instantiateItem(this, currentItem)).getView();
        		pagerAdapter.finishUpdate(this);
        		int heightMeasureSpecs = 0;
        		if(childView != null){
        			childView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMeasureSpecs, MeasureSpec.UNSPECIFIED));
        			height = childView.getMeasuredHeight();
        			itemHeights.put(currentItem, childView.getMeasuredHeight());
        		}
        		heightMeasureSpec = MeasureSpec.makeMeasureSpec(forcedHeight > 0 ? forcedHeight : height, MeasureSpec.EXACTLY);
        	}
		} catch (Exception e) {
		}
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Re-measures while paging so the height follows the current item.
        requestLayout();
    }

    public void setHeight(int height) {
        // Applied at the next measure; a value of 0 or less returns to wrapping.
        this.forcedHeight = height;
        postInvalidate();
    }
}
