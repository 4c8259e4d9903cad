/*
 * Shows solicitations in two tabs, current and past, each a SolicitFragment created with a
 * different numeric argument. initView binds the tab strip and pager, pads the pager top by 50dp,
 * forces the title container visible and fully opaque, and tints the back icon, tab indicator and
 * tab text gold. It then calls setupTabs, which needs viewPager and tabLayout already bound.
 */
package com.telnetor.android.ui.solicit;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.ui.solicit.fragment.SolicitFragment;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 征集列表页面
 */
public class SolicitActivity extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPagerFixed viewPager;
    public ContentFragmentAdapter pagerAdapter;

    @Override
    public int getLayout() {
        return R.layout.activity_solicit;
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) ViewUtils.findActivityView(this, R.id.tabs);
        viewPager = (ViewPagerFixed) ViewUtils.findActivityView(this, R.id.viewpager);
        // 50dp is converted to pixels for the screen density before it is applied as top padding.
        viewPager.setPadding(0, ViewUtils.dpToPx(mContext, 50.0f), 0, 0);
        View container = ViewUtils.findActivityView(this, R.id.title_container);
        container.setVisibility(View.VISIBLE);
        container.setAlpha(1.0f);
        ((ImageView) back).setImageDrawable(ViewUtils.tintDrawable(R.drawable.icon_return, R.color.user_gold));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.user_gold));
        // The same colour is given for normal and selected text, so the tabs' text looks alike and
        // only the indicator marks the selected tab.
        tabLayout.setTabTextColors(
                ContextCompat.getColor(mContext, R.color.user_gold),
                ContextCompat.getColor(mContext, R.color.user_gold));
        setupTabs();
    }


    public final void setupTabs() {

        List fragmentList = new ArrayList<>();
        String[] tabTitles = new String[]{"正在征集", "往期征集"};
        // List order sets tab order: the fragment built with 2 is the first tab, the one built
        // with 3 the second.
        fragmentList.add(SolicitFragment.newInstance(2));
        fragmentList.add(SolicitFragment.newInstance(3));
        pagerAdapter = new ContentFragmentAdapter(fragmentList, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so the titles are set afterwards by
        // index; tabTitles must match fragmentList in length and order.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setRequestedTabMinWidth(120);
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
    }
}
