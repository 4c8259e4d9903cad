/*
 * Each tab fetches its list of tag names from the item index endpoint for the stored city and its
 * type, then builds an inner ViewPager with one NiceMainFragment per tag and a TabPageIndicator
 * above it. Selecting a tag page records an "items_tag" event with the city id, the tab name and
 * the tag. loadTags runs when the view is created, when the city-change broadcast arrives, when
 * the retry view is clicked and after the city picker returns with request code 30. Each
 * successful load replaces the shared tags list and rebuilds the pager through setupPages. The
 * loading, content, no-data and failed state views are switched along the way.
 */
package com.telnetor.android.biz.nice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.nice.bean.NiceTotalBean;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NiceTabFragment extends BaseFragment {
    private int type;
    TabPageIndicator indicator;
    private String tabName;
    private ArrayList<String> tags = new ArrayList<>();
    ViewPager viewPager;
    FragmentStatePagerAdapter pagerAdapter;
    View rootView2;
    private ViewPager.OnPageChangeListener tagPageListener;

    /**
     * The type is passed through arguments so it survives fragment recreation; initView reads it
     * back and derives tabName from it.
     */
    public static NiceTabFragment newInstance(int type) {
        NiceTabFragment fragment = new NiceTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void registerCityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.change.city");
        activity2.registerReceiver(cityReceiver, intentFilter);
    }

    /**
     * Reloads the tags on every city change, so each tab refetches independently of the host
     * fragment.
     */
    protected final BroadcastReceiver cityReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info("=======action====" + action);
            if (TextUtils.equals(action, "com.telnetor.change.city")) {
                loadTags();
            }
        }
    };

    private void setupPages() {
        Logger.info("====tags===" + tags);
        viewPager = (ViewPager) ViewUtils.findViewInView(rootView2, R.id.pager);
        // 选择页面事件监听事件
        if (null != tagPageListener) {
            viewPager.removeOnPageChangeListener(tagPageListener);
        }
        tagPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                HashMap<String, String> datas = new HashMap<>();
                datas.put("cityId", "" + AppPreferences.getInstance(activity2).getString("cityId", ""));
                datas.put("tab", tabName);
                // The page index is read against the shared tags list, which is the same list the
                // adapter was built from.
                datas.put("tag", tags.get(page));
                String localJson = gson2.toJson(datas);
                Logger.error("=======localJson===" + localJson);
                recordEvent("items_tag", localJson);
            }
        };
        viewPager.addOnPageChangeListener(tagPageListener);
        // A new adapter is built on each load because TagPagerAdapter creates its fragments from
        // the tags present at construction time.
        pagerAdapter = new TagPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator = (TabPageIndicator) rootView2.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        // setupPages only runs with at least one tag, so the indicator is hidden exactly when
        // there is a single tag.
        if (pagerAdapter.getCount() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    private void loadTags() {
        String path = ApiEndpoints.itemIndexPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        AppStringRequest stringRequest = new AppStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info("=====response===" + response);
                        // A response that parses to null is not treated as an error here; it falls
                        // through to the else branch and shows the no-data view.
                        ResponseEntity<NiceTotalBean> entity = gson2.fromJson(response, new TypeToken<ResponseEntity<NiceTotalBean>>() {
                        }.getType());
                        // Any code other than 200 shows the server message as a toast plus the
                        // failed view, and the previous tags and pages stay as they were.
                        if (null != entity && entity.code != 200) {
                            ViewUtils.showToast(activity2, "" + entity.message);
                            showStateView(failedLayout);
                        } else {
                            NiceTotalBean NiceTotalBean = null != entity ? entity.data : null;
                            Logger.info("===beans===");
                            if (null != NiceTotalBean) {
                                if (null != NiceTotalBean.tags && !NiceTotalBean.tags.isEmpty()) {
                                    // The list is cleared only once a non-empty replacement has
                                    // arrived, so an empty or missing result keeps the old tags
                                    // while showing the no-data view.
                                    tags.clear();
                                    showStateView(contentView);
                                    tags.addAll(NiceTotalBean.tags);
                                    setupPages();
                                } else {
                                    showStateView(noDataLayout);
                                }
                            } else {
                                showStateView(noDataLayout);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info("===volleyError===" + volleyError);
                showStateView(failedLayout);
            }
        });
        Logger.info("===url=====" + url);
        Map<String, String> map = new HashMap<>();
        // Shows the loading view before the request is queued; the listeners above replace it with
        // content, no-data or failed.
        showStateView(loadingLayout);
        map.put("start", "0");
        map.put("limit", "1");
        map.put("returnFilters", "1");
        // The type filter is only sent for a positive type; an unset argument reads as 0 and
        // requests all types.
        if(type > 0){
            map.put("type", "" + type);
        }
        map.put("cityId", "" + AppPreferences.getInstance(activity2).getString("cityId", ""));

        Logger.info("======map====" + map.toString());
        stringRequest.setParams(map);
        // Cancels pending Volley requests whose tag equals this URL before adding the new one, so
        // quick repeated city changes do not let a stale response overwrite a newer one.
        requestQueue2.cancelAll(url);
        requestQueue2.add(stringRequest);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nice_tab_fragment_layout;
    }

    @Override
    protected void onViewsReady() {
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.retry_load:
                loadTags();
                break;
            case R.id.page_title:
                Intent cityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://city_select"));
                cityIntent.putExtra("source", "niceCity");
                // Request code 30 is matched in onActivityResult, which reloads the tags for the
                // newly stored city.
                startActivityForResult(cityIntent, 30);
                break;
        }
    }

    @Override
    protected void initView(View rootView) {
        rootView2 = rootView;
        // Only types 1 and 2 get a tab name; any other value leaves tabName null, and it is sent
        // as null in the tag event.
        type = getArguments().getInt("type");
        if (type == 1) {
            tabName = "本地";
        } else if (type == 2) {
            tabName = "周边";
        }
        registerCityReceiver();
        loadTags();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 30:
                    // The literal "cityName" is the fallback title when no city is stored.
                    String cityName = AppPreferences.getInstance(activity2).getString("cityName", "cityName");
                    loadTags();
                    setTitle(cityName);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered with activity2 in initView, so it is unregistered from the
        // same context here.
        if (null != cityReceiver) {
            activity2.unregisterReceiver(cityReceiver);
        }
    }

    private class TagPagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<Fragment> fragments = new ArrayList<>();

        private TagPagerAdapter(FragmentManager fm) {
            super(fm);
            // Creates one NiceMainFragment per tag, in list order, with this tab's type, so page
            // positions line up with indexes in tags.
            for (String tag : tags) {
                fragments.add(NiceMainFragment.newInstance(type, tag));
            }

        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles feed the TabPageIndicator labels and come directly from the tag names.
            return tags.get(position);
        }

    }
}
