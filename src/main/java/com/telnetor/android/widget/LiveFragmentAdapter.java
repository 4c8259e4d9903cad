/*
 * Pager adapter over a raw fragment list that is assigned from outside; the count is 0 until the
 * list is set.
 */
package com.telnetor.android.widget;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class LiveFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Must be set before the pager asks for items; getItem and getItemId cast each element to
     * Fragment.
     */
    public List fragments;

    protected LiveFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Empty, so the adapter never detaches pages that leave the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public long getItemId(int position) {
        // The fragment's hash code serves as the id, so the id follows the fragment instance
        // rather than its position.
        return ((Fragment) this.fragments.get(position)).hashCode();
    }

}
