/*
 * Loads a set of course tabs from HomeService and shows each tab as a child fragment in a tabbed
 * view pager. loadTabs posts the inherited paramMap, wrapped under "from", and on success
 * showTagBean sets the page title and hands the tab list to setupTabs, which builds one
 * EnlightenBaseFragment per tab and preselects the tab whose tag matches the "tag" argument. A
 * failed request shows the load-failed view, and the retry button reloads. A RESULT_OK result for
 * request code 103 also reloads. A page listener records the visible fragment and, the first time
 * page 0 is reported, runs a one-time refresh.
 */
package com.telnetor.android.ui.enlighten.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.snap.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.enlighten.bean.EnlightenOnlineTagBean;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import com.rennorel.android.network.utils.RequestBodyFactory;

public class OnlineLessonFragment extends BaseFragment {
    public TabLayout tabLayout;
    public ViewPagerFixed viewPager;
    public ContentFragmentAdapter pagerAdapter;
    public EnlightenBaseFragment currentFragment = null;
    public String type;
    public String minAge;
    public String maxAge;
    public String category;
    public String sortType;
    public String tag;
    /**
     * One-shot flag cleared the first time the page listener sees position 0; setupTabs never
     * resets it, so a later reload does not repeat that first-page refresh.
     */
    public boolean firstPagePending = true;
    public List fragments = new ArrayList();

    public String trace;

    /**
     * Kept so setupTabs can detach the previous listener before attaching a new one; without this,
     * each reload would add another listener to the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public int getLayout() {
        return R.layout.fragment_vp_tablayout_menu;
    }

    @APIService
    HomeService homeService;

    /**
     * Builds the request body from paramMap: a null or empty map sends "{}", while for example
     * {"a":1} is sent as {"from":{"a":1}}.
     */
    public void loadTabs() {
        String json;
        if (paramMap == null || paramMap.isEmpty()) {
            json = "{}";
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("from", paramMap);
            json = JsonUtils.toJson(map);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, homeService.gwOnlinecourseTagTabs(body), new HttpResponse<EnlightenOnlineTagBean>() {

            @Override
            public void onSuccess(EnlightenOnlineTagBean data) {
                showOnlyView(v_content);
                // A null payload still switches to the content view but leaves the existing tabs
                // untouched.
                if (data != null) {
                    showTagBean(data);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                showOnlyView(v_loadfailed);
            }
        });
    }

    @Override
    public void initView(View rootView) {
        tabLayout =  (TabLayout) ViewUtils.findView(rootView, R.id.tab_layout);
        viewPager = (ViewPagerFixed) ViewUtils.findView(rootView, R.id.content_layout);
        // Arguments are optional; without them every filter field stays null, and a null tag only
        // matches a tab whose own tag is null.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            category = getArguments().getString("category");
            minAge = getArguments().getString("minAge");
            maxAge = getArguments().getString("maxAge");
            sortType = getArguments().getString("sortType");
            tag = getArguments().getString("tag");
            trace = getArguments().getString("trace");
        }
        // Runs after the views are looked up, because the success path calls setupTabs, which uses
        // tabLayout and viewPager.
        loadTabs();
    }


    /**
     * Expects a non-empty list, which showTagBean checks; each call replaces the adapter and the
     * listener.
     */
    public final void setupTabs(final List<EnlightenOnlineTagBean.Tabs> tabs) {
        viewPager.removeAllViewsInLayout();
        List tabFragments = new ArrayList();
        int currentIndex = 0;
        for (int i = 0, len = tabs.size(); i < len; i++) {
            tabFragments.add(EnlightenBaseFragment.newInstance(tabs.get(i).tabs, null, tabs.get(i).tag, trace));
            // A later match overwrites an earlier one, so with tags [A, B, A] and tag A the
            // preselected index is 2.
            if (TextUtils.equals(tag, tabs.get(i).tag)) {
                currentIndex = i;
            }
        }
        // Titles come from each tab's tag, in the same order as the fragments list.
        pagerAdapter = new ContentFragmentAdapter(tabFragments, getChildFragmentManager()) {
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).tag;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Casts the adapter item back to EnlightenBaseFragment and records it as
                // currentFragment on every scroll callback.
                EnlightenBaseFragment fragment = (EnlightenBaseFragment) pagerAdapter.getItem(position);
                currentFragment = fragment;
                // The same one-shot block appears in onPageSelected; whichever callback reports
                // position 0 first clears firstPagePending, so the refresh runs only once.
                if (position == 0) {
                    if (firstPagePending) {
                        firstPagePending = false;
                        fragment.finishRefresh2();
                        refreshCurrentFragment();
                    }
                }
            }

            public void onPageSelected(int position) {
                EnlightenBaseFragment fragment = (EnlightenBaseFragment) pagerAdapter.getItem(position);
                currentFragment = fragment;
                if (position == 0) {
                    if (firstPagePending) {
                        firstPagePending = false;
                        fragment.finishRefresh2();
                        refreshCurrentFragment();
                    }
                }
            }

            public void onPageScrollStateChanged(int state) {

            }

        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The pager already starts at index 0, so it only jumps for a later tab, and it does so
        // without the scroll animation.
        if (currentIndex > 0) {
            viewPager.setCurrentItem(currentIndex,false);
        }
    }

    /**
     * Looks up the fragment at the pager's current position and scrolls it to the top only when it
     * is a NewEnlightenMoreFragment; any other fragment type is left alone.
     */
    public final void refreshCurrentFragment(){
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof NewEnlightenMoreFragment){
            ((EnlightenBaseFragment)fragment).scrollToTop();
        }
    }


    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // The retry view on the load-failed screen starts the whole tab request again.
            case R.id.retry_load:
                loadTabs();
                break;
        }
    }

    /**
     * An empty title keeps the current page title, and a null or empty tab list keeps the current
     * pager contents.
     */
    public final void showTagBean(EnlightenOnlineTagBean data) {
        if (!TextUtils.isEmpty(data.title)) {
            setPageTitle(data.title);
        }
        if (data.tabs != null && !data.tabs.isEmpty()) {
            setupTabs(data.tabs);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only request code 103 with RESULT_OK reloads the tabs; other codes and results
                // are ignored.
                case 103:
                    loadTabs();
                    break;
            }
        }
    }

}
