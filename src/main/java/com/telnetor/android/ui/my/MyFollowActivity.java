/*
 * Hosts four MyFollowFragment pages in a ViewPagerFixed linked to a TabLayout, created with 1 to 4
 * in the order of tabTitles. initView maps the optional "tab" parameter to a page index before
 * setupTabs builds the pager. setupTabs then opens that page as its last step.
 */
package com.telnetor.android.ui.my;

import android.widget.RelativeLayout;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.ui.my.fragment.MyFollowFragment;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class MyFollowActivity extends BaseActivity {

    public String[] tabTitles = new String[]{"用户", "地点", "标签", "话题"};
    public TabLayout tabLayout;
    public ViewPagerFixed viewPager;
    public ContentFragmentAdapter fragmentAdapter;
    public String tabParam;
    public int selectedTab = 0;
    /**
     * Maps the "tab" parameter values user, poi, tag and talk to pages 0 to 3.
     */
    public HashMap tabIndexMap = new HashMap();

    @Override
    public int getLayout() {
        return R.layout.act_myfollow;
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) ViewUtils.findView(this, R.id.tl_tablayout);
        viewPager = (ViewPagerFixed) ViewUtils.findView(this, R.id.viewpager);

        setPageTitle("我的关注");

        tabIndexMap.put("user", 0);
        tabIndexMap.put("poi", 1);
        tabIndexMap.put("tag", 2);
        tabIndexMap.put("talk", 3);

        tabParam = getStringParameter("tab");

        // A missing or unknown tab makes get return null, and unboxing it throws; the catch leaves
        // selectedTab at 0, so the first page opens.
        try {
            selectedTab = (int) tabIndexMap.get(tabParam);
        } catch (Exception e) {
        }

        setupTabs();
    }

    public final void setupTabs() {
        List list = new ArrayList();
        int size = tabTitles.length;
        list.add(MyFollowFragment.newInstance(1));
        list.add(MyFollowFragment.newInstance(2));
        list.add(MyFollowFragment.newInstance(3));
        list.add(MyFollowFragment.newInstance(4));
        fragmentAdapter = new ContentFragmentAdapter(list, getSupportFragmentManager());
        //初始化各fragment
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab takes its title from tabTitles at the same index; the loop expects one tab per
        // title, four in all.
        for (int i = 0; i < size; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        // Insets the tab strip by 30 dp on each side.
        params.leftMargin = ViewUtils.dp2px(mContext, 30.0F);
        params.rightMargin = ViewUtils.dp2px(mContext, 30.0F);
        tabLayout.setLayoutParams(params);
        tabLayout.setTabMode(1);
        //设置默认的tab
        viewPager.setCurrentItem(selectedTab);
    }

}
