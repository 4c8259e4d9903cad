/*
 * Builds a two-tab screen under a cover image. The cover is sized from the screen width. Two
 * ChoiceTravelFragment pages, keyed "recommend" and "near", go into a pager bound to a sliding tab
 * layout. initStatus then switches to immersive mode and pushes the tabs, the pager and the back
 * view down by the status bar height, so they stay clear of the status bar.
 */
package com.telnetor.android.ui.timealbum.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aliyun.snap.R;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.index.adapter.TabPagerAdapter;
import com.telnetor.android.ui.index.fragment.ChoiceTravelFragment;
import com.telnetor.android.widget.ViewPagerFixed;
import com.flyco.tablayout.SlidingScaleTabLayout;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class TimealbumAlbumtFragment extends BaseFragment {


    public ViewPagerFixed contentPager;
    public TabPagerAdapter pagerAdapter;//tab适配器
    public SlidingScaleTabLayout tabLayout;
    public ImageView coverImage;

    @Override
    public int getLayout() {
        return R.layout.fragment_timealbum_index;
    }

    @Override
    public void initView(View view) {
        contentPager = ViewUtils.findView(view, R.id.content_layout);
        tabLayout = ViewUtils.findView(view, R.id.tab_layout);


        coverImage = ViewUtils.findView(view, R.id.cover_image);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        int n = ViewUtils.getScreenWidth(mContext);
        layoutParams.width = n;
        // The height is a fixed fraction of the width: on a 1080 px wide screen, 1080 × 0.36266667
        // ≈ 391.68, truncated to 391 px.
        layoutParams.height = (int) (n * 0.36266667f);

        initPages();
        initStatus();
    }

    public final void initPages() {
        //加载fragment的集合
        List pageList = new ArrayList<>();
        // Both pages are created with a refresh flag of true; their order matches the titles list
        // below.
        pageList.add(ChoiceTravelFragment.newInstanceWithRefresh("recommend", true));
        pageList.add(ChoiceTravelFragment.newInstanceWithRefresh("near", true));
        //加载titles
        List<String> titles = new ArrayList<>();
        titles.add("精选推荐");
        titles.add("周边");
        //pager适配器
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), pageList) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Reads the captured local list, whose index lines up with pageList.
                return titles.get(position);
            }
        };
        // Inside the adapter, "titles" names its own field, so the list is handed to it.
        pagerAdapter.titles = new ArrayList<CharSequence>(titles);
        //设置pager
        contentPager.setAdapter(pagerAdapter);
        // Opens the first tab without a scroll animation.
        contentPager.setCurrentItem(0, false);
        //tab设置pager
        tabLayout.setViewPager(contentPager);
    }

    public final void initStatus() {
        // In immersive mode the layout starts under the status bar, so each top margin below adds
        // its height.
        StatusBarUtils.setImmersive(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        //设置tablayout的边界距离
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
        layoutParams.topMargin = ViewUtils.dp2px(mContext, 50) + statusBarHeight;
        tabLayout.setLayoutParams(layoutParams);

        //设置内容page的上边界
        FrameLayout.LayoutParams pageParams = (FrameLayout.LayoutParams) contentPager.getLayoutParams();
        // The content starts 44 dp below the top of the tabs: 50 + 44 = 94 dp, plus the status
        // bar.
        pageParams.topMargin = ViewUtils.dp2px(mContext, 44 + 50) + statusBarHeight;
        contentPager.setLayoutParams(pageParams);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) back.getLayoutParams();
        // The back view, inherited from BaseFragment, is moved down by exactly the status bar
        // height.
        params.topMargin = statusBarHeight;
        back.setLayoutParams(params);
    }

    @Override
    public void clickView(View v) {

    }


}
