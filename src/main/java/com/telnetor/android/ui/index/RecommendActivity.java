/*
 * Shows two tabbed pages, a user list from AuthorListFragment and a place list from
 * RecommendPoiFragment, under a fixed page title. initView finds the tab strip and pager, colors
 * the indicator orange and calls setupTabs, which builds the adapter, links the tabs to the pager,
 * names them, and sets the strip's margins and mode.
 */
package com.telnetor.android.ui.index;

import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.ui.index.fragment.AuthorListFragment;
import com.telnetor.android.ui.index.fragment.RecommendPoiFragment;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity {

    public ViewPagerFixed viewPager;
    public TabLayout tabLayout;
    public ContentFragmentAdapter adapter;
    /**
     * The order matches the fragment order in setupTabs: index 0 is users and index 1 is places.
     */
    public String[] tabTitles = new String[]{"用户","地点"};

    @Override
    public int getLayout() {
        return R.layout.activity_tab_container;
    }

    @Override
    public void initView() {
        setPageTitle(R.string.find_good);
        tabLayout = (TabLayout) ViewUtils.findView(this, R.id.tabs);
        viewPager = (ViewPagerFixed) ViewUtils.findView(this, R.id.viewpager);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext,R.color.colorOrange));
        setupTabs();
    }

    public final void setupTabs() {
        List fragments = new ArrayList();
        int tabCount = tabTitles.length;
        fragments.add(AuthorListFragment.newInstance());
        fragments.add(RecommendPoiFragment.newInstance());

        adapter = new ContentFragmentAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Tabs must be linked before the loop below, because it fetches each tab by index.
        tabLayout.setupWithViewPager(viewPager);

        // 设置tab title
        for (int i = 0; i < tabCount; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }

        // The cast assumes the tab strip's parent in activity_tab_container is a RelativeLayout;
        // 30dp is taken off each side, and setLayoutParams applies the new margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        params.leftMargin = ViewUtils.dp2px(mContext, 30);
        params.rightMargin = ViewUtils.dp2px(mContext, 30);
        tabLayout.setLayoutParams(params);
        tabLayout.setTabMode(1);
    }
}
