/*
 * Shows the recommended hot-sale channels for a city as swipeable pages, one SaleListFragment per
 * channel. initView finds the tab strip and pager and starts the load; loadChannels posts the city
 * id with all set to "false". handleChannels either builds the pages through setupTabs or shows
 * the load-failed view, and onClick handles back and retry. The fragments list and pagerAdapter
 * are rebuilt each time setupTabs runs.
 */
package com.telnetor.android.ui.sale;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telnetor.android.api.SaleService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.ui.sale.bean.HotSaleTabBean;
import com.telnetor.android.ui.sale.fragment.SaleListFragment;
import com.telnetor.android.widget.MyViewPager;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import com.rennorel.android.network.utils.RequestBodyFactory;

public class HotSalesGoodRecommendActivity extends BaseActivity {
    public TabLayout tabLayout;
    public MyViewPager viewPager;
    /**
     * Pages for the pager, cleared and refilled by setupTabs in the same order as the channels.
     */
    public List fragments;
    public ContentFragmentAdapter pagerAdapter;

    @APIService
    SaleService saleService;

    public String cityId = "";

    @Override
    public int getLayout() {
        return 2131492909;
    }

    @Override
    public void initView() {
        cityId = getStringParameter("cityId");

        setPageTitle(getString(2131821328));
        tabLayout = (TabLayout) ViewUtils.findView(this, 2131300879);
        viewPager = (MyViewPager) ViewUtils.findView(this, 2131299720);
        fragments = new ArrayList();

        showOnlyView(v_loading);
        loadChannels();
    }

    public final void loadChannels() {
        Map<String, Object> params = new HashMap<>();
        params.put("cityId", cityId);
        // "false" limits the request to the recommended channels, unlike the all-categories
        // screen.
        params.put("all", "false");
        String json = null;
        if (!params.isEmpty()) {
            // the query is sent nested under "from"
            Map<String, Object> wrapped = new HashMap<>();
            wrapped.put("from", params);
            json = JsonUtils.toJson(wrapped);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(HotSalesGoodRecommendActivity.this,
                saleService.hotsaleV1ChannelList(body), new HttpResponse<List<HotSaleTabBean>>() {
                    @Override
                    public void onSuccess(List<HotSaleTabBean> data) {
                        handleChannels(data);
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        showOnlyView(v_loadfailed);
                    }
                });
    }

    private void handleChannels(List<HotSaleTabBean> channels) {
        // On a null or empty list the load-failed view is shown so the user can retry.
        if (channels != null && channels.size() > 0) {
            showOnlyView(v_content);
            setupTabs(channels);
        } else {
            showOnlyView(v_loadfailed);
        }
    }

    public final void setupTabs(List<HotSaleTabBean> cbs) {
        // Clearing first keeps a repeated call from stacking pages from an earlier load.
        fragments.clear();
        int size = cbs.size();
        for (int i = 0; i < size; i++) {
            HotSaleTabBean bean = cbs.get(i);
            // Each page is built from the channel's name and the city id; the third argument is
            // always true here.
            Fragment fragment = SaleListFragment.newInstance(bean.name, cityId, true);
            fragments.add(fragment);
        }
        pagerAdapter = new ContentFragmentAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With a single channel the tab strip is hidden and only the one page shows; with two or
        // more it is linked to the pager.
        if (size > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(viewPager);
            int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Tab i is labelled with the tag of channel i, which relies on the tab count
                // matching the channel count.
                HotSaleTabBean bean = cbs.get(i);
                tab.setText(bean.tag);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Unlike the all-categories screen, the click is not passed to super; back finishes
            // the activity here.
            case R.id.back:
                finish();
                break;
            // retry after a failed load
            case R.id.retry_load:
                showOnlyView(v_loading);
                loadChannels();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
