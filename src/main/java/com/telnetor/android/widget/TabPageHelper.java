package com.telnetor.android.widget;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Brings a tab page into view: the tab strip scrolls to the tab and the pager shows its page.
 */
public class TabPageHelper {

    public static void scrollToTab(TabLayout tabLayout, ViewPager viewPager, int position) {
        if (position < 0 || position >= tabLayout.getTabCount()) {
            return;
        }
        tabLayout.setScrollPosition(position, 0F, true);
        viewPager.setCurrentItem(position);
    }
}
