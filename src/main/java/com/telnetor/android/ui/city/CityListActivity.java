/*
 * Hosts a two-tab city picker with one CitylistFragment per tab, inland first and foreign second,
 * each given this activity's source. Tapping the search box opens the city search page with
 * request code 80. The city returned to onActivityResult is sent by its countryType to the
 * matching tab's fragment, which saves it to history and then handles the selection. When source
 * is "selectCity" only the tab strip is hidden; both pages stay in the pager.
 */
package com.telnetor.android.ui.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.city.fragment.CitylistFragment;
import com.telnetor.android.ui.city.model.ItemsDetailEntity;
import com.telnetor.android.widget.SearchView;
import com.telnetor.android.widget.ViewPagerFixed;
import com.google.android.material.tabs.TabLayout;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

public class CityListActivity extends BaseActivity {

    /**
     * Read from the launch parameters in initView and handed to both fragments when the adapter is
     * constructed.
     */
    public String source;
    public SearchView searchView;
    public TabLayout tabLayout;
    public ViewPagerFixed viewPager;
    public CityPagerAdapter pagerAdapter;

    @Override
    public int getLayout() {
        return 2131493090;
    }

    @Override
    public void initView() {
        source = getStringParameter("source");
        tabLayout = (TabLayout) ViewUtils.findActivityView(mContext, 2131297126);
        viewPager = (ViewPagerFixed) ViewUtils.findActivityView(mContext, 2131297125);
        //设置顶部搜索框
        searchView = (SearchView) ViewUtils.findActivityView(mContext, 2131298252);
        // The adapter is built only after source is read, because its constructor copies source
        // into each fragment through getSource.
        pagerAdapter = new CityPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        int size = pagerAdapter.getCount();
        //设置TabTitle
        for (int i = 0; i < size; i++) {
            tabLayout.getTabAt(i).setText(pagerAdapter.getPageTitle(i));
        }
        if (TextUtils.equals(source, "selectCity")) {
            tabLayout.setVisibility(View.GONE);
        }
        // The search box takes no focus and routes taps to clickView, so it opens the search page
        // instead of taking input here.
        searchView.setFocusable(false);
        searchView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results from the search page started with request code 80 in clickView; a
        // missing data intent is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 80) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                ItemsDetailEntity cityEntity = bundle.getParcelable("city");
                // A city whose countryType is "inland" goes to page 0, and any other result goes
                // to page 1. getItem returns the instances stored in mFragments, so both calls
                // reach the fragments created in the adapter constructor.
                if (cityEntity != null && TextUtils.equals(cityEntity.countryType, "inland")) {
                    ((CitylistFragment) pagerAdapter.getItem(0)).saveHistory("inland", cityEntity);
                    ((CitylistFragment) pagerAdapter.getItem(0)).onCitySelected(cityEntity.cid, cityEntity.cname);
                } else {
                    ((CitylistFragment) pagerAdapter.getItem(1)).saveHistory("foreign", cityEntity);
                    ((CitylistFragment) pagerAdapter.getItem(1)).onCitySelected(cityEntity.cid, cityEntity.cname);
                }
            }
        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        if (v.getId() == 2131298252) {
            // Request code 80 ties the search result back to onActivityResult above.
            goActionPage("telnetor://city_search", 80);
            mContext.overridePendingTransition(2130772042, 2130772043);
        }
    }

    /**
     * Fixed two-page adapter: titles and fragments are created once in the constructor, in
     * matching index order, and getCount follows the title list.
     */
    public class CityPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> mTitles = new ArrayList<String>();
        public ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

        public CityPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            mTitles.add("国内");
            mTitles.add("海外");
            mFragments.add(CitylistFragment.newInstance("inland", getSource(CityListActivity.this)));
            mFragments.add(CitylistFragment.newInstance("foreign", getSource(CityListActivity.this)));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }

    /**
     * Static accessor for source, used by the adapter's constructor to read the current value from
     * the outer activity.
     */
    public static String getSource(CityListActivity cityListActivity) {
        return cityListActivity.source;
    }

}
