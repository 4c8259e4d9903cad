/*
 * Hosts three pages (check-ins from KeepListFragment, collections from SolicitListFragment and Q&A
 * from AnswerListFragment) under a header that fades in as content scrolls. initView registers a
 * page listener, shows the search icon, moves the header below the transparent status bar, builds
 * the pages and then opens the tab named by the "tab" parameter. When a page is selected, the
 * listener nudges that fragment's list through the fragments field, which setupFragments fills.
 * onScrollChanged keeps alphaValue and the overlay across calls and uses them to switch the header
 * colors between white and the page title color.
 */
package com.telnetor.android.ui.index;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.ui.index.fragment.AnswerListFragment;
import com.telnetor.android.ui.keep.Fragment.KeepListFragment;
import com.telnetor.android.ui.solicit.fragment.SolicitListFragment;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicsActivity extends BaseActivity{
    /**
     * Header opacity on a 0 to 255 scale; 255 marks the opaque state, so onScrollChanged recolors
     * only once after scrolling past 500.
     */
    public int alphaValue = 0;
    public ViewPagerFixed viewPager;
    public TabLayout tabLayout;
    public ContentFragmentAdapter adapter;
    public ImageView searchIcon;
    public float scrollFraction = 0;
    public View overlay;
    public RelativeLayout headerLayout;
    public List fragments;

    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_tab_item;
    }

    @Override
    public void initView() {
        headerLayout = (RelativeLayout) ViewUtils.findView(this, R.id.color_header);
        overlay = ViewUtils.findView(this, R.id.header);
        overlay.setVisibility(View.VISIBLE);
        tabLayout = (TabLayout) ViewUtils.findView(this, R.id.tabs);
        viewPager = (ViewPagerFixed) ViewUtils.findView(this, R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener is registered before setupFragments fills the list, so this check
                // guards against a page event that arrives first.
                if (fragments != null) {
                    // position indexes the same list the adapter was built from, so this picks the
                    // fragment now shown.
                    Fragment fragment = (Fragment) fragments.get(position);

                    if (fragment instanceof KeepListFragment) {
                        KeepListFragment f = (KeepListFragment) fragment;
                        f.nudgeList();
                    }
                    if (fragment instanceof SolicitListFragment) {
                        SolicitListFragment f = (SolicitListFragment) fragment;
                        f.nudgeScroll();
                    }
                    if (fragment instanceof AnswerListFragment) {
                        AnswerListFragment f = (AnswerListFragment) fragment;
                        f.scrollListDown();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        searchIcon = (ImageView) ViewUtils.findView(this, R.id.iv_search);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setOnClickListener(this);

        setupStatusBar();
        // Must run before the tab lookup below, because setCurrentItem needs the adapter in place.
        setupFragments();
        // 显示某个tab
        String tabName = getStringParameter("tab");
        Map<String, Integer> tabs = new HashMap<>();
        tabs.put("keep", 0);
        tabs.put("solicit", 1);
        tabs.put("bdt", 2);
        try {
            // An unknown or missing name makes get return null, and unboxing that into int throws;
            // the empty catch swallows it, so the first page stays selected. For example,
            // "solicit" gives 1 and opens the collection page.
            int tabIndex = tabs.get(tabName);
            viewPager.setCurrentItem(tabIndex);
        } catch (Exception e) {}
    }

    public final void setupStatusBar() {
        // Once the status bar is transparent, the header gets a top margin equal to the status
        // bar's height, so the header is not drawn under it.
        StatusBarUtils.setTransparent(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        //获取到状态栏高度
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
        params.topMargin = statusBarHeight;
        headerLayout.setLayoutParams(params);
    }

    public final void setupFragments() {
        fragments = new ArrayList();
        String[] tabTitles = new String[]{"打卡", "征集", "问答"};
        fragments.add(new KeepListFragment());
        fragments.add(new SolicitListFragment());
        fragments.add(new AnswerListFragment());
        adapter = new ContentFragmentAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setRequestedTabMinWidth(90);
        // With three pages, a limit of two keeps every page retained whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
        // 设置tab title
        int counts = tabTitles.length;
        for (int i = 0; i < counts; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
    }

    /**
     * scrollY from 0 to 500 maps linearly to header opacity; for example, 250 gives fraction 0.5
     * and alphaValue 127. Below 500 the icons and tabs stay white.
     */
    public void onScrollChanged(int scrollY) {
        if (scrollY < 500) {
            float fraction = scrollY / 500.0f;
            scrollFraction = fraction;
            alphaValue = (int) (fraction * 255f);
            overlay.setAlpha(fraction);
            ((ImageView)back).setImageDrawable(ViewUtils.tintDrawable(R.drawable.ic_back, R.color.white));
            searchIcon.setImageDrawable(ViewUtils.tintDrawable(R.drawable.ic_search, R.color.white));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext,R.color.white));
            tabLayout.setTabTextColors(
                    ContextCompat.getColor(mContext, R.color.white),
                    ContextCompat.getColor(mContext, R.color.white));
            StatusBarUtils.setStatusBarAlpha(mContext,alphaValue,null);
        }else{
            // Past 500 the opaque colors are applied once; later calls skip this block until a
            // scroll back below 500 lowers alphaValue again.
            if (alphaValue < 255) {
                alphaValue = 255;
                ((ImageView)back).setImageDrawable(ViewUtils.tintDrawable(R.drawable.ic_back, R.color.page_title_color));
                searchIcon.setImageDrawable(ViewUtils.tintDrawable(R.drawable.ic_search, R.color.page_title_color));
                tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext,R.color.page_title_color));
                tabLayout.setTabTextColors(
                        ContextCompat.getColor(mContext, R.color.page_title_color),
                        ContextCompat.getColor(mContext, R.color.page_title_color));
                overlay.setAlpha(1.0f);
                StatusBarUtils.setStatusBarAlpha(mContext,alphaValue,null);

            }
        }

    }

    @Override
    public void onBackPressed() {
        // If the Jzvd video player handles the back press, the activity stays open.
        if (Jzvd.backPress()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void clickView(View v) {
        // The base handling runs first, then this class reacts to its own search icon.
        super.clickView(v);
        int id = v.getId();
        switch (id){
            case R.id.iv_search:
                // The search icon opens the question search route through goActionPage.
                goActionPage("telnetor://searchquestion");
                break;
        }

    }
}
