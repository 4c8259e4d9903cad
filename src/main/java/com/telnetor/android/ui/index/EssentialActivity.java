/*
 * Shows lists in tabs, one tab per tag. After the page title is set from the extras, it requests
 * the tag names from the server, filtered by city when a cityId is given. On success, setupTabs
 * builds one EssentialListFragment per tag in a ViewPagerFixed linked to the TabLayout. Tabs exist
 * only after a successful response; on failure the pager stays empty.
 */
package com.telnetor.android.ui.index;

import android.text.TextUtils;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.ui.index.fragment.EssentialListFragment;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EssentialActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return 2131493713;
    }

    public TabLayout tabLayout;
    public ViewPagerFixed viewPager;
    public ContentFragmentAdapter fragmentAdapter;
    /**
     * Added to the request only when non-empty; otherwise the request carries an empty map.
     */
    public String cityId;

    @Override
    public void initView() {
        tabLayout = (TabLayout) ViewUtils.findView(this, R.id.tab_layout);
        viewPager = (ViewPagerFixed) ViewUtils.findView(this, R.id.viewpager);
        String title = getStringParameter("title");
        cityId = getStringParameter("cityId");
        setPageTitle(title);
        loadEssentialTags();
    }

    public final void loadEssentialTags() {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(cityId)) {
            map.put("cityId", cityId);
        }
        HttpUtil.request(this, homeService.essentialTag(map), new HttpResponse<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> response) {
                setupTabs(response);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    /**
     * Fragment i and tab i both come from tags.get(i), so a tab's title matches its list.
     * setupWithViewPager builds the tabs from the adapter, so the titles can only be set after it.
     * An empty list gives no tabs, and duplicate tags give duplicate tabs.
     */
    public final void setupTabs(ArrayList<String> tags) {
        List fragments = new ArrayList<>();
        for (int i = 0, len = tags.size(); i < len; i++) {
            fragments.add(EssentialListFragment.newInstance(tags.get(i)));
        }
        fragmentAdapter = new ContentFragmentAdapter(fragments, getSupportFragmentManager());
        this.viewPager.setAdapter(fragmentAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.setTabMode(0);
        for (int i = 0, len = tags.size(); i < len; i++) {
            this.tabLayout.getTabAt(i).setText(tags.get(i));
        }
    }

    @APIService
    HomeService homeService;
}
