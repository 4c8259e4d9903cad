/*
 * Reports to an over-scroll decorator whether a ViewPager rests exactly on its first or last page,
 * using the position and offset captured in onPageScrolled. It must be registered as the pager's
 * page-change listener, and viewPager must be set first.
 */
package com.telnetor.android.widget.overscroll.adapters;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;


public class ViewPagerOverScrollDecorAdapter implements IOverScrollDecoratorAdapter, ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    public int currentPage;
    public float pageOffset;

    /**
     * True only on the last page with zero offset. For example, with 5 pages this means page 4 at
     * offset 0.
     */
    @Override
    public boolean isInAbsoluteEnd() {
        return currentPage == this.viewPager.getAdapter().getCount() - 1 && pageOffset == 0F;
    }

    @Override
    public boolean isInAbsoluteStart() {
        return currentPage == 0 && pageOffset == 0F;
    }

    @Override
    public View getView() {
        return this.viewPager;
    }

    // 以下是实现ViewPager.OnPageChangeListener接口

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.currentPage = position;
        this.pageOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
        // do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }
}
