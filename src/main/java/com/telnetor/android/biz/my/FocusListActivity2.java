/*
 * Shows the user's follow lists as three swipeable pages (followed users, shops and tags) under a
 * three-button radio group. The two controls are kept in step in both directions: checking a
 * button moves the pager to its page, and selecting a page checks its button and unchecks the
 * other two. Left, center and right buttons map to pages 0, 1 and 2, and the pager adapter must
 * supply fragments in that same order. The back button in the navigation bar closes the screen.
 */
package com.telnetor.android.biz.my;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.image.HackyViewPager;
import com.telnetor.android.biz.my.fragment.FocusShopListFragment;
import com.telnetor.android.biz.my.fragment.FocusTagsListFragment;
import com.telnetor.android.biz.my.fragment.FocusUserListFragment;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

public class FocusListActivity2 extends BaseActivity {
    HackyViewPager viewPager;
    FocusPagerAdapter pagerAdapter;
    RadioGroup radioGroup;
    RadioButton leftRadio, rightRadio, centerRadio;

    @Override
    public int getLayoutId() {
        return R.layout.foucs_list_layout2;
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {

        ((TextView)ViewUtils.findViewInActivity(this, R.id.tv_navigation_bar_title)).setText("我的关注");
        backView = ViewUtils.findViewInActivity(this, R.id.lfib_navigation_bar_left);
        backView.setOnClickListener(this);
        viewPager = (HackyViewPager) ViewUtils.findViewInActivity(this, R.id.view_pager);
        pagerAdapter = new FocusPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        leftRadio = (RadioButton) ViewUtils.findViewInActivity(this, R.id.rbtnLeft);
        rightRadio = (RadioButton) ViewUtils.findViewInActivity(this, R.id.rbtnRight);
        centerRadio = (RadioButton) ViewUtils.findViewInActivity(this, R.id.rbtnCenter);
        // The left button is checked before the group listener is attached, so this check does not
        // call setCurrentItem; the pager starts on page 0 anyway.
        leftRadio.setChecked(true);

        radioGroup = (RadioGroup) ViewUtils.findViewInActivity(this, R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case sets all three buttons explicitly as well as the page, so the buttons
                // and the page agree whichever path started the change.
                switch (checkedId) {
                    case R.id.rbtnLeft:
                        viewPager.setCurrentItem(0);
                        leftRadio.setChecked(true);
                        centerRadio.setChecked(false);
                        rightRadio.setChecked(false);
                        break;
                    case R.id.rbtnCenter:
                        leftRadio.setChecked(false);
                        centerRadio.setChecked(true);
                        rightRadio.setChecked(false);
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rbtnRight:
                        leftRadio.setChecked(false);
                        centerRadio.setChecked(false);
                        rightRadio.setChecked(true);
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        });

        // A swipe reaches onPageSelected, whose setChecked calls can fire the group listener
        // above, and that listener then asks for the page that is already selected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 or 1 falls to the last branch and checks the right
                // button, which covers page 2.
                if (position == 0) {
                    leftRadio.setChecked(true);
                    centerRadio.setChecked(false);
                    rightRadio.setChecked(false);
                } else if (position == 1) {
                    leftRadio.setChecked(false);
                    centerRadio.setChecked(true);
                    rightRadio.setChecked(false);
                } else {
                    rightRadio.setChecked(true);
                    centerRadio.setChecked(false);
                    leftRadio.setChecked(false);
                }
            }
        });
    }

    @Override
    public void clickView(View view) {
        // Only the back button is handled here.
        switch (view.getId()) {
            case R.id.lfib_navigation_bar_left:
                onBackPressed();
                break;
        }
    }

    /**
     * The three fragments are built in the constructor and rebuilt by getItem whenever a page is
     * created. getCount must stay equal to the list
     * size and to the number of radio buttons, or getItem goes out of range.
     */
    private class FocusPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Index 0 holds the users page, 1 the shops page and 2 the tags page, matching the order
         * of the radio buttons.
         */
        ArrayList<Fragment> fragments = new ArrayList();

        private FocusPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new FocusUserListFragment());
            fragments.add(new FocusShopListFragment());
            fragments.add(new FocusTagsListFragment());
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back a fresh instance each time, so a page destroyed by the adapter is never
            // re-added.
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new FocusUserListFragment();
                    break;
                case 1:
                    fragment = new FocusShopListFragment();
                    break;
                // Position 2 lands here; with getCount fixed at 3 the pager requests no larger
                // position.
                default:
                    fragment = new FocusTagsListFragment();
                    break;
            }
            // Overwriting the entry keeps the list holding the most recent fragment made for each
            // page, starting from the ones built in the constructor.
            fragments.set(position, fragment);
            return fragment;
        }
    }
}
