/*
 * Shows partner rankings as two swipeable PartnerRankFragment pages under a tab strip. initView
 * reads the "type" parameter, shows and tints the header, then calls setupViewPager, which builds
 * the pages, picks the starting page from type and labels the tabs.
 */
package com.telnetor.android.ui.index;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.ui.index.fragment.PartnerRankFragment;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PartnerRankActivity extends BaseActivity{
    public ViewPagerFixed viewPager;
    public TabLayout tabLayout;
    public ContentFragmentAdapter adapter;
    public int type;

    @Override
    public int getLayout() {
        return R.layout.activity_tab_item;
    }

    @Override
    public void initView() {
        // Defaults to 0 when the parameter is absent, which opens the first page.
        type = getIntParameter("type", 0);
        tabLayout = (TabLayout) ViewUtils.findView(this, R.id.tabs);
        viewPager = (ViewPagerFixed) ViewUtils.findView(this, R.id.viewpager);
        // Moves the pages 50dp down from the top of the pager.
        viewPager.setPadding(0, ViewUtils.dp2px(mContext, 50), 0, 0);
        View headerView = ViewUtils.findView(this, R.id.header);
        headerView.setVisibility(View.VISIBLE);
        headerView.setAlpha(1);
        ((ImageView)back).setImageDrawable(ViewUtils.tintDrawable(R.drawable.ic_back, R.color.page_title_color));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext,R.color.page_title_color));
        tabLayout.setTabTextColors(
                ContextCompat.getColor(mContext, R.color.page_title_color),
                ContextCompat.getColor(mContext, R.color.page_title_color));
        setupViewPager();
    }

    public final void setupViewPager() {
        List fragments = new ArrayList();
        String[] tabTitles = new String[]{"总排行", "本月排行"};
        // Page 0, the overall ranking, gets argument 2, and page 1, this month's ranking, gets
        // argument 1; for example, type 2 opens page 1, whose fragment was created with 1.
        fragments.add(PartnerRankFragment.newInstance(2));
        fragments.add(PartnerRankFragment.newInstance(1));
        adapter = new ContentFragmentAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // type大于1时默认选中第二个tab
        viewPager.setCurrentItem(type > 1 ? 1 : 0);
        // Tabs must be linked to the pager before the loop below fetches each one by index.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setRequestedTabMinWidth(100);
        int counts = tabTitles.length;
        // 设置tab title
        for (int i = 0; i < counts; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }

    }
}
