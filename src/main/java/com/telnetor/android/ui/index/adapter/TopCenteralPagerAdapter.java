/*
 * Lets a ViewPager swap its whole fragment set at runtime. setFragments removes the old fragments
 * from the manager, runs that removal at once, then bumps version. getItemId folds version into
 * each page id, and the pager finds existing fragments by id, so it creates the new ones instead
 * of reusing old ones. POSITION_NONE makes every page rebuild on notifyDataSetChanged.
 */
package com.telnetor.android.ui.index.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class TopCenteralPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentManager fragmentManager;

    /**
     * Number of fragment swaps so far, starting at 0.
     */
    public long version = 0;

    public void setFragments(List<Fragment> newFragments) {
        if (this.fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : fragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // Running the removal now means the old fragments are gone before notifyDataSetChanged
            // asks for new pages.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = newFragments;
        version++;
        notifyDataSetChanged();
    }

    public TopCenteralPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // For example, version 2 and position 3 give 2003; ids from different versions stay
        // distinct while there are fewer than 1000 pages.
        return version * 1000 + position;
    }
}
