/*
 * Shows a two-page city picker, page 0 built with "inland" and page 1 with "foreign", each given
 * the source string from the launching Intent. The RadioGroup and the pager keep each other in
 * step: tapping a button moves the pager, and a page change checks the matching button and logs an
 * event. setupContent must read source before building the adapter, because the adapter's
 * constructor passes it to both fragments.
 */
package com.telnetor.android.biz.city;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.image.HackyViewPager;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

/**
 * 地址选择界面
 */
public class CityListActivity extends BaseActivity {
    HackyViewPager viewPager;
    CityPagerAdapter pagerAdapter;
    RadioButton leftButton;
    RadioButton rightButton;
    private String source;

    @Override
    public int getLayoutId() {
        return R.layout.city_activity_layout;
    }

    @Override
    public void setupContent() {
        source = getIntent().getStringExtra("source");
        Logger.error("====source==" + source);

        leftButton = (RadioButton) ViewUtils.findViewInActivity(this, R.id.rbtnLeft);
        rightButton = (RadioButton) ViewUtils.findViewInActivity(this, R.id.rbtnRight);
        pagerAdapter = new CityPagerAdapter(getSupportFragmentManager());
        viewPager = (HackyViewPager) ViewUtils.findViewInActivity(this, R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // Checked before the group listener is attached, so it neither moves the pager nor logs
        // anything.
        leftButton.setChecked(true);
        RadioGroup radioGroup = (RadioGroup) ViewUtils.findViewInActivity(this, R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking a button from onPageSelected also lands here and asks for the page
                // already shown, which the pager ignores, so the two listeners do not loop.
                switch (checkedId) {
                    case R.id.rbtnLeft://国内游
                        viewPager.setCurrentItem(0);
                        leftButton.setChecked(true);
                        rightButton.setChecked(false);
                        break;
                    case R.id.rbtnRight: //全球游
                        leftButton.setChecked(false);
                        rightButton.setChecked(true);
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and button taps alike, since setCurrentItem selects the new
                // page; home_travel is logged for page 0, home_follow for any other.
                if (position == 0) {
                    logEvent("home_travel");
                    leftButton.setChecked(true);
                    rightButton.setChecked(false);
                } else {
                    logEvent("home_follow");
                    rightButton.setChecked(true);
                    leftButton.setChecked(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private class CityPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();


        public CityPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(CityPickerFragment.newInstance("inland", source));
            fragments.add(CityPickerFragment.newInstance("foreign", source));
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match the two fragments added in the constructor.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created up front, so when the state adapter asks again after
            // dropping a page it gets the same fragment object back.
            return fragments.get(position);
        }
    }



}
