/*
 * Serves pager pages from a raw list whose elements are cast to Fragment on request. A null list
 * reports zero pages. setFragments only swaps the list reference and does not notify the pager
 * itself.
 */
package com.telnetor.android.ui.index.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ContentFragmentAdapter  extends FragmentStatePagerAdapter {

    public List fragments;

    public ContentFragmentAdapter(List fragments ,FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    public void setFragments(List fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Any element that is not a Fragment makes this cast throw ClassCastException.
        return (Fragment) fragments.get(position);
    }
}
