/*
 * Loads a week of daily recommendations for the city stored in preferences and shows them in a
 * seven-page day pager. Below it, four tabbed list fragments sit under a header that collapses as
 * they scroll. loadRecommend posts the request, and its response feeds showWeek, which builds both
 * pagers and the tab listener. The tab lists then report scrolling back through onScroll, which
 * moves the header and switches between its expanded and compact layouts. City changes, arriving
 * as broadcasts or as an activity result, reload the data. The apply button and its long press
 * open dialogs for posting photos, recording video or scanning a code. Shared state is
 * selectedWeek, selectedTab, weekList, headerExpanded and retryCount, and tabAdapter exists only
 * after a successful response.
 */
package com.telnetor.android.biz.index.fragment;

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
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.util.ViewPropertyHelper;
import com.telnetor.android.ui.index.fragment.IndexScrollListener;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.biz.dialog.CameraDialog;
import com.telnetor.android.biz.dialog.TextListDialog;
import com.telnetor.android.biz.index.bean.RecommendBean;
import com.telnetor.android.biz.index.bean.RecommendListBean;
import com.telnetor.android.biz.index.bean.WeekBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.biz.my.fragment.PtrListFragment;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.biz.zxing.ScanActivity;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.DeviceUtil;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.VideoRecordHelper;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.MyViewPager;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IndexFragment extends BaseFragment implements IndexScrollListener {

    TextView firstText;
    TextView firstEn;
    TextView secondText;
    TextView secondEn;
    TextView thirdText;
    TextView thirdEn;
    TextView fourthText;
    TextView fourthEn;

    TextView mondayText;
    TextView tuesdayText;
    TextView wednesdayText;
    TextView thursdayText;
    TextView fridayText;
    TextView saturdayText;
    TextView sundayText;

    TextView cityNameView;
    RelativeLayout cityLayout;

    ImageView applyVipView;
    TextView subtitleView;
    TextView pageTitleView;

    PtrClassicFrameLayout refreshLayout;

    View titleDivider;
    TextListDialog pickDialog;

    ArrayList<WeekBean> weekList;
    String scanResult;

    /**
     * Index of the selected child in weekLayout and of the current week page; weekLayout children
     * must sit in day order 0 to 6 to match the tags set in initView.
     */
    private int selectedWeek = 0;
    /**
     * Index of the selected child in tagLayout and of the current contentPager page, 0 to 3,
     * matching the tab tags and the TabPagerAdapter order.
     */
    private int selectedTab = 0;

    /**
     * Registered in initView and unregistered in onDestroy. A city change refreshes the label and
     * reloads recommendations, while the config action only refreshes the label.
     */
    protected final BroadcastReceiver cityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info("=======action====" + action);

            // The label is read back from preferences rather than from the intent, so whoever
            // sends this broadcast must store cityName before sending it.
            if (TextUtils.equals(action, "com.telnetor.change.city")) {
                String city = AppPreferences.getInstance(activity2).getString("cityName", "");
                cityNameView.setText(city);
                showStateView(loadingLayout);
                loadRecommend();
            } else if (TextUtils.equals(action, "com.telnetor.travel.config")) {
                String city = AppPreferences.getInstance(activity2).getString("cityName", "");
                cityNameView.setText(city);
            }
        }
    };

    private ViewPager contentPager;
    private TabPagerAdapter tabAdapter;
    private MyViewPager weekPager;
    private int headerHeight;
    private int scrollRange;
    private int maxScroll;
    private View headerView;
    private LinearLayout weekLayout;
    private WeekPagerAdapter weekAdapter;

    /**
     * Counts calls to loadRecommend since the last success or manual retry; the error listener
     * uses it to cap automatic attempts.
     */
    int retryCount = 0;

    /**
     * Posts the city id to the daily-recommend endpoint and, on success, hands the payload to
     * showWeek. Each call increments retryCount first. With an error on every attempt, the count
     * goes 1, 2, 3 and only the third error shows the failed state, so there are three attempts in
     * all. The returned value is always false.
     */
    private boolean loadRecommend() {

        retryCount++;

        final String path = ApiEndpoints.dailyRecommendsPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, Uri.parse(path));
        Map<String, String> params = new HashMap<>();
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url,
                new Response.Listener() {

                    public void onResponse(Object obj) {

                        String jsonData = (String) obj;

                        try {
                            ResponseEntity data = gson2.fromJson(jsonData,
                                    new TypeToken<ResponseEntity<RecommendBean>>() {
                                    }.getType());

                            // Any code other than 200 shows the failed state without retrying;
                            // only Volley errors retry.
                            if (data == null || data.code == 200) {
                                showStateView(contentView);
                                // A successful parse resets the attempt budget so a later reload
                                // gets its own three tries.
                                retryCount = 0;
                                // a null entity fails here and ends in the failure state below
                                RecommendBean result = (RecommendBean) data.data;

                                if (result != null) {
                                    showWeek(result.curIndex, result.result, result.weekList);
                                }
                            } else {
                                showStateView(failedLayout);
                            }
                        } catch (Exception e) {
                            // A parse failure is reported to analytics along with the raw response
                            // and the CPU model, which helps tie bad payloads to devices.
                            showStateView(failedLayout);
                            String msg = jsonData + "===" + DeviceUtil.getInstance().getCpuModel();
                            MobclickAgent.reportError(activity2, msg);
                        }
                    }
                },
                new Response.ErrorListener() {

                    public void onErrorResponse(VolleyError error) {

                        if (retryCount < 3) {
                            loadRecommend();
                        } else {
                            showStateView(failedLayout);
                        }
                    }
                });

        // An unset cityId is sent as an empty string rather than omitted.
        params.put("cityId", AppPreferences.getInstance(activity2).getString("cityId", "") + "");

        if (params != null) {
            request.setParams(params);
        }
        // Volley cancels queued requests whose tag equals the given object, so a reload started
        // while one is pending is meant to replace it rather than run in parallel.
        requestQueue2.cancelAll(url);
        requestQueue2.add(request);
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.indexs_fragment_layout;
    }

    /**
     * Runs on every successful load and rebuilds both adapters, so a city change replaces all week
     * pages and tab fragments. weekList is kept for later subtitle and analytics lookups.
     */
    private void showWeek(int curIndex, ArrayList<RecommendListBean> result, ArrayList<WeekBean> weekList) {

        weekAdapter = new WeekPagerAdapter(getChildFragmentManager(), result, weekList);
        weekPager.setAdapter(weekAdapter);

        // If the list has fewer than seven entries, the exception stops filling at the first
        // missing day, and the remaining labels keep their previous text.
        try {
            this.weekList = weekList;
            mondayText.setText("" + weekList.get(0).week);
            tuesdayText.setText("" + weekList.get(1).week);
            wednesdayText.setText("" + weekList.get(2).week);
            thursdayText.setText("" + weekList.get(3).week);
            fridayText.setText("" + weekList.get(4).week);
            saturdayText.setText("" + weekList.get(5).week);
            sundayText.setText("" + weekList.get(6).week);
        } catch (Exception e) {
            e.printStackTrace();
        }

        weekPager.setCurrentItem(curIndex);
        weekLayout.getChildAt(curIndex).setActivated(true);
        // Deselecting the old day before selecting curIndex keeps exactly one day selected,
        // including when curIndex equals selectedWeek: false then true leaves it selected.
        weekLayout.getChildAt(selectedWeek).setSelected(false);
        weekLayout.getChildAt(curIndex).setSelected(true);
        selectedWeek = curIndex;
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText("" + weekList.get(selectedWeek).dateInfo);

        // Resets the header to its expanded look, matching headerExpanded, which only toggleHeader
        // changes.
        setTitle("每日推荐");
        titleDivider.setVisibility(View.GONE);
        pageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        tabAdapter = new TabPagerAdapter(getChildFragmentManager(), IndexFragment.this);
        contentPager.setAdapter(tabAdapter);
        // A limit of 3 keeps all four tab fragments alive, so switching tabs keeps their scroll
        // positions.
        contentPager.setOffscreenPageLimit(3);
        contentPager.setCurrentItem(selectedTab);
        // Clearing first stops listeners from piling up, since showWeek runs again on each reload.
        contentPager.clearOnPageChangeListeners();
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // Pushes the header's current translation to every tab so the newly shown list can
                // line up with where the header now sits.
                int height = (int) ViewPropertyHelper.getTranslationY(headerView);
                SparseArrayCompat<IndexScrollListener> listeners = tabAdapter.getListeners();
                for (int i = 0, z = listeners.size(); i < z; i++) {
                    listeners.valueAt(i).onHeaderOffset(height);
                }

                if (index == 0) {
                    recordEvent("home_hot", "");
                }
                if (index == 1) {
                    recordEvent("home_interest", "");
                }
                if (index == 2) {
                    recordEvent("home_ranking", "");
                }
                if (index == 3) {
                    recordEvent("home_free", "");
                }
                // When reached through a tab tap in clickView, selectedTab already equals index,
                // so these lines just re-select the new tab; the old one was cleared there.
                tagLayout.getChildAt(selectedTab).setSelected(false);
                selectedTab = index;
                tagLayout.getChildAt(index).setSelected(true);
            }
        });
    }

    /**
     * True while the header shows the subtitle, icons and English labels; it guards toggleHeader
     * so repeated scroll events do not redo the layout.
     */
    boolean headerExpanded = true;

    /**
     * Passing true switches to the compact layout, with a 38dp tag bar, 15sp labels and no icons
     * or subtitle. Passing false restores the 50dp bar, 12sp labels and the subtitle for
     * selectedWeek. Each branch acts only when headerExpanded shows the other state.
     */
    private void toggleHeader(boolean open) {

        if (open) {
            if (headerExpanded) {
                subtitleView.setVisibility(View.GONE);
                setTitle("彩贝壳");
                titleDivider.setVisibility(View.VISIBLE);
                pageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                firstIcon.setVisibility(View.GONE);
                secondIcon.setVisibility(View.GONE);
                thirdIcon.setVisibility(View.GONE);
                fourthIcon.setVisibility(View.GONE);
                tagLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewUtils.dpToPx(activity2, 38)));
                firstEn.setVisibility(View.GONE);
                secondEn.setVisibility(View.GONE);
                thirdEn.setVisibility(View.GONE);
                fourthEn.setVisibility(View.GONE);

                firstText.setTextSize(15);
                secondText.setTextSize(15);
                thirdText.setTextSize(15);
                fourthText.setTextSize(15);
                headerExpanded = false;
            }
        } else {
            if (!headerExpanded) {
                subtitleView.setVisibility(View.VISIBLE);
                // Reads weekList without a null check; onScroll passes false only when weekList is
                // set.
                subtitleView.setText("" + weekList.get(selectedWeek).dateInfo);
                setTitle("每日推荐");
                titleDivider.setVisibility(View.GONE);
                pageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tagLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewUtils.dpToPx(activity2, 50)));
                firstIcon.setVisibility(View.VISIBLE);
                secondIcon.setVisibility(View.VISIBLE);
                thirdIcon.setVisibility(View.VISIBLE);
                fourthIcon.setVisibility(View.VISIBLE);
                firstEn.setVisibility(View.VISIBLE);
                secondEn.setVisibility(View.VISIBLE);
                thirdEn.setVisibility(View.VISIBLE);
                fourthEn.setVisibility(View.VISIBLE);

                firstText.setTextSize(12);
                secondText.setTextSize(12);
                thirdText.setTextSize(12);
                fourthText.setTextSize(12);
                headerExpanded = true;
            }
        }
    }

    /**
     * Estimates how far the list has scrolled from its first visible child; only the sign of dy
     * matters. index is one less than the first visible position, and headerHeight is added once
     * index reaches 1. Take first position 3, top -20, height 100 and headerHeight 200: index is 2
     * and scrolled is 20 + 200 + 200 = 420. With dy > 0 the result is 200 + (20 + 1.0 * 100) =
     * 320; otherwise it is 420.
     */
    public int computeScrollOffset(AbsListView view, int dy) {

        int offset = 0;
        View item = null;
        int index = 0;
        int top = 0;

        try {
            item = view.getChildAt(0);

            // With no children laid out there is nothing to measure, so 0 is returned and the
            // header stays at rest.
            if (item == null) {
                return offset;
            }

            index = view.getFirstVisiblePosition() - 1;
            top = item.getTop();
            if (index >= 1) {
                offset = headerHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int scrolled = -top + item.getHeight() * index + offset;
        if (dy > 0) {
            offset = (int) (offset + (-top + index / 2.0F * item.getHeight()));
        } else {
            offset = scrolled;
        }
        return offset;
    }

    /**
     * Called by the tab lists as they scroll. maxScroll is negative, so -offset > maxScroll means
     * the list has moved less than the full range. Take maxScroll -536: an offset of 100 keeps the
     * expanded layout and translates the header to -100, while an offset of 600 switches to
     * compact and clamps the header at -536. Before data arrives weekList is null, so scrolling
     * always takes the compact branch.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int scrollY) {

        int offset = computeScrollOffset(view, scrollY);
        if (-offset > maxScroll && weekList != null) {
            toggleHeader(false);
        } else {
            toggleHeader(true);
        }
        int max = -offset < maxScroll
                ? maxScroll
                : -offset;
        ViewPropertyHelper.setTranslationY(headerView, max);
    }

    /**
     * The host gets this callback through the interface but takes no action; offsets are pushed to
     * the tab fragments in onPageSelected.
     */
    @Override
    public void onHeaderOffset(int arg0) {
    }

    @Override
    protected void onViewsReady() {
    }


    /**
     * Handles taps for the header views registered in initView and for the CameraDialog, which is
     * given this fragment as its click listener.
     */
    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.index_city_layout:
                Intent cityIntent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://city_select"));
                cityIntent.putExtra("source", "indexcity");
                // Request code 42 comes back in onActivityResult, which reloads recommendations
                // for the newly stored city.
                startActivityForResult(cityIntent, 42);
                break;
            case R.id.camera_background:
                photoDialog.dismiss();
                break;
            // Records the choice twice, once as a JSON event and once as a tracked event with a
            // map, then opens the image grid with count 50 and type 0, as the pick dialog's photo
            // item does.
            case R.id.picture:
                Map map = new HashMap();
                map.put("type", "photo");
                String jsonData = gson2.toJson(map);
                Logger.info("====jsonData===" + jsonData);
                recordEvent("home_play_release_type", jsonData);
                HashMap<String, String> trackParams = new HashMap();
                trackParams.put("type", "photo");
                trackEvent("home_upload", trackParams);
                Intent intent = new Intent();
                intent.setClass(activity2, ImageGridActivity.class);
                intent.putExtra("count", 50);
                intent.putExtra("type", 0);
                startActivity(intent);
                photoDialog.dismiss();
                break;
            case R.id.video:
                map = new HashMap();
                map.put("type", "video");
                recordEvent("home_play_release_type", gson2.toJson(map));
                trackParams = new HashMap();
                trackParams.put("type", "video");
                trackEvent("home_upload", trackParams);
                VideoRecordHelper.startRecording(activity2);
                photoDialog.dismiss();
                break;
            case R.id.retry_load:
                showStateView(loadingLayout);
                // Resetting the counter restores the full three-attempt budget for a manual retry.
                retryCount = 0;
                loadRecommend();
                break;
            case R.id.index_apply_vip:
                // Logged-out users go to login with code 20, and onActivityResult then opens the
                // dialog. Logged-in users see it only when titleLevel or applyStatus is 1;
                // otherwise the tap does nothing.
                if (!((AccountService) getBaseActivity().getService("account")).isLoggedIn()) {
                    startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse("telnetor://login")), 20);
                } else {
                    UserInfoBean userinfo = CBKApplication.getInstance().getServiceManager
                            ().getUserInfo();
                    if (userinfo != null && (userinfo.titleLevel == 1 || userinfo.applyStatus == 1)) {
                        recordEvent("home_play_release", "");
                        showVipDialog();
                    }
                }
                break;
            case R.id.monday:
            case R.id.tuesday:
            case R.id.wednesday:
            case R.id.thursday:
            case R.id.friday:
            case R.id.saturday:
            case R.id.sunday:
                // The tag is the day index 0 to 6 set in initView. The old day is cleared before
                // the new one is marked so only one stays selected.
                int index = (Integer) view.getTag();
                weekLayout.getChildAt(selectedWeek).setSelected(false);
                selectedWeek = index;
                weekPager.setCurrentItem(index);
                weekLayout.getChildAt(selectedWeek).setSelected(true);
                subtitleView.setVisibility(View.VISIBLE);
                // The analytics lookup is wrapped so a failure there is only logged and does not
                // stop the subtitle and title update.
                try {
                    HashMap weekParams = new HashMap();
                    weekParams.put("weekday", "" + weekList.get(selectedWeek).date);
                    recordEvent("home_recommend", gson2.toJson(weekParams));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subtitleView.setText("" + weekList.get(selectedWeek).dateInfo);
                setTitle("每日推荐");
                titleDivider.setVisibility(View.GONE);
                pageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            case R.id.index_selection_layout:
            case R.id.index_interest_layout:
            case R.id.index_ranking_layout:
            case R.id.index_free_layout:
                // The tag is the tab index 0 to 3. selectedTab is updated before setCurrentItem,
                // whose page listener reads it.
                int tabIndex = (Integer) view.getTag();
                tagLayout.getChildAt(selectedTab).setSelected(false);
                selectedTab = tabIndex;
                contentPager.setCurrentItem(tabIndex);
                tagLayout.getChildAt(tabIndex).setSelected(true);
                break;
            default:

                break;
        }
    }

    /**
     * Builds the four tab fragments up front and keeps them. Each one gets this fragment as its
     * scroll listener and the shared pull-to-refresh layout. Positions 0 to 3 here must match the
     * tab tags and the analytics branches in onPageSelected.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        private IndexScrollListener scrollListener;
        /**
         * Keyed by tab position so onPageSelected can broadcast header offsets to every tab.
         */
        private SparseArrayCompat<IndexScrollListener> listeners;
        private ArrayList<PtrListFragment> fragments;

        public TabPagerAdapter(FragmentManager fm, IndexScrollListener indexFragment) {
            super(fm);
            scrollListener = indexFragment;
            listeners = new SparseArrayCompat<>();
            fragments = new ArrayList<>();

            PtrListFragment hotFragment = new IndexSelectionFragment();
            hotFragment.setScrollListener(scrollListener);
            hotFragment.setPtrLayout(refreshLayout);
            listeners.put(0, hotFragment);
            fragments.add(hotFragment);

            PtrListFragment interestFragment = new IndexInterestFragment();
            interestFragment.setScrollListener(scrollListener);
            interestFragment.setPtrLayout(refreshLayout);
            listeners.put(1, interestFragment);
            fragments.add(interestFragment);

            PtrListFragment rankFragment = new RankingListFragment2();
            rankFragment.setScrollListener(scrollListener);
            rankFragment.setPtrLayout(refreshLayout);
            listeners.put(2, rankFragment);
            fragments.add(rankFragment);

            PtrListFragment freeFragment = new FreeListFragment();
            freeFragment.setScrollListener(scrollListener);
            freeFragment.setPtrLayout(refreshLayout);
            listeners.put(3, freeFragment);
            fragments.add(freeFragment);
        }

        public SparseArrayCompat<IndexScrollListener> getListeners() {
            return listeners;
        }

        public PtrListFragment getFragment(int i) {
            return fragments.get(i);
        }

        /**
         * Reloads the tab at selectedTab; it reads the outer tabAdapter field, so it assumes that
         * field points to this adapter.
         */
        public void refreshCurrent() {
            PtrListFragment fragment = tabAdapter.getFragment(selectedTab);
            if (null != fragment) {
                fragment.reload();
            }
        }

        /**
         * Returns the prebuilt instance, so getFragment(selectedTab) refers to the same objects
         * the pager was given.
         */
        @Override
        public Fragment getItem(int i) {
            return getFragment(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Binds the header views, tags each day and tab view with its index for clickView, and starts
     * the first load. It then sets up pull-to-refresh and registers the city receiver.
     */
    @Override
    protected void initView(View view) {
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.index_header);
        titleDivider = ViewUtils.findViewInView(view, R.id.title_divide);
        int bar = getResources().getDimensionPixelSize(R.dimen.bar_height);
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_size_8);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.bottom_view_height);
        // maxScroll is the lowest header translation onScroll allows. For example, headerHeight
        // 600, bar 100, tabHeight 120 and margin 16 give scrollRange 500 and maxScroll -500 - 120
        // + 100 - 16 = -536.
        scrollRange = headerHeight - bar;
        maxScroll = -scrollRange - tabHeight + bar - margin;

        tagLayout = (LinearLayout) ViewUtils.findViewInView(view, R.id.index_tags);
        headerView = ViewUtils.findViewInView(view, R.id.header);

        weekPager = (MyViewPager) ViewUtils.findViewInView(view, R.id.week_viewpager);
        weekPager.setScanScroll(false);
        // A limit of 7 keeps all seven day pages alive.
        weekPager.setOffscreenPageLimit(7);
        subtitleView = (TextView) ViewUtils.findViewInView(view, R.id.page_subtitle);
        pageTitleView = (TextView) ViewUtils.findViewInView(view, R.id.page_title);

        selectionLayout = (RelativeLayout) ViewUtils.findViewInView(view,
                R.id.index_selection_layout);
        selectionLayout.setTag(0);
        selectionLayout.setOnClickListener(this);
        // Matches the initial selectedTab of 0.
        selectionLayout.setSelected(true);

        interestLayout = (RelativeLayout) ViewUtils.findViewInView(view,
                R.id.index_interest_layout);
        interestLayout.setTag(1);
        interestLayout.setOnClickListener(this);

        rankingLayout = (RelativeLayout) ViewUtils.findViewInView(view, R.id.index_ranking_layout);
        rankingLayout.setTag(2);
        rankingLayout.setOnClickListener(this);

        freeLayout = (RelativeLayout) ViewUtils.findViewInView(view, R.id.index_free_layout);
        freeLayout.setTag(3);
        freeLayout.setOnClickListener(this);

        firstIcon = (ImageView) ViewUtils.findViewInView(view, R.id.index_first_icon);
        secondIcon = (ImageView) ViewUtils.findViewInView(view, R.id.index_second_icon);
        thirdIcon = (ImageView) ViewUtils.findViewInView(view, R.id.index_third_icon);
        fourthIcon = (ImageView) ViewUtils.findViewInView(view, R.id.index_fourth_icon);

        firstText = (TextView) ViewUtils.findViewInView(view, R.id.index_first_text);
        firstEn = (TextView) ViewUtils.findViewInView(view, R.id.index_first_en);
        secondText = (TextView) ViewUtils.findViewInView(view, R.id.index_second_text);
        secondEn = (TextView) ViewUtils.findViewInView(view, R.id.index_second_en);
        thirdText = (TextView) ViewUtils.findViewInView(view, R.id.index_third_text);
        thirdEn = (TextView) ViewUtils.findViewInView(view, R.id.index_third_en);
        fourthText = (TextView) ViewUtils.findViewInView(view, R.id.index_fourth_text);
        fourthEn = (TextView) ViewUtils.findViewInView(view, R.id.index_fourth_en);

        mondayText = (TextView) ViewUtils.findViewInView(view, R.id.monday);
        mondayText.setTag(0);
        mondayText.setOnClickListener(this);
        tuesdayText = (TextView) ViewUtils.findViewInView(view, R.id.tuesday);
        tuesdayText.setTag(1);
        tuesdayText.setOnClickListener(this);
        wednesdayText = (TextView) ViewUtils.findViewInView(view, R.id.wednesday);
        wednesdayText.setTag(2);
        wednesdayText.setOnClickListener(this);
        thursdayText = (TextView) ViewUtils.findViewInView(view, R.id.thursday);
        thursdayText.setTag(3);
        thursdayText.setOnClickListener(this);
        fridayText = (TextView) ViewUtils.findViewInView(view, R.id.friday);
        fridayText.setTag(4);
        fridayText.setOnClickListener(this);
        saturdayText = (TextView) ViewUtils.findViewInView(view, R.id.saturday);
        saturdayText.setTag(5);
        saturdayText.setOnClickListener(this);
        sundayText = (TextView) ViewUtils.findViewInView(view, R.id.sunday);
        sundayText.setTag(6);
        sundayText.setOnClickListener(this);

        cityNameView = (TextView) ViewUtils.findViewInView(view, R.id.index_city_name);
        cityNameView.setVisibility(View.VISIBLE);
        String city = AppPreferences.getInstance(activity2).getString("cityName", "");
        // An empty stored name leaves the label's layout text in place.
        if (!TextUtils.isEmpty(city)) {
            cityNameView.setText(city);
        }
        cityLayout = (RelativeLayout) ViewUtils.findViewInView(view, R.id.index_city_layout);
        cityLayout.setOnClickListener(this);

        applyVipView = (ImageView) ViewUtils.findViewInView(view, R.id.index_apply_vip);
        applyVipView.setOnClickListener(this);
        applyVipView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press so the plain click handler does not also
                // run.
                showPickDialog();
                return true;
            }
        });

        weekLayout = (LinearLayout) ViewUtils.findViewInView(view, R.id.week_layout);

        contentPager = (ViewPager) ViewUtils.findViewInView(view, R.id.pager);

        showStateView(loadingLayout);
        // The load starts before refreshLayout is assigned below. The TabPagerAdapter built in
        // showWeek reads refreshLayout, so response handling must run after this method finishes.
        loadRecommend();

        // The state container from BaseFragment doubles as the pull-to-refresh layout, so
        // showStateView(contentView) reveals it.
        refreshLayout = (PtrClassicFrameLayout) contentView;
        refreshLayout.setEnabledNextPtrAtOnce(true);
        // Suppresses pull-down while the user swipes horizontally between pages.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                boolean canDown = false;
                // tabAdapter is assigned only in showWeek, after a successful load.
                PtrListFragment fragment = tabAdapter.getFragment(selectedTab);

                if (fragment instanceof IndexSelectionFragment) {
                    canDown = ((IndexSelectionFragment) fragment).canPullDown(frame, header);
                } else if (fragment instanceof IndexInterestFragment) {
                    canDown = ((IndexInterestFragment) fragment).checkCanRefresh(frame, header);
                } else if (fragment instanceof RankingListFragment2) {
                    canDown = ((RankingListFragment2) fragment).checkCanDoRefresh(frame, header);
                } else if (fragment instanceof FreeListFragment) {
                    canDown = ((FreeListFragment) fragment).checkCanDoRefresh(frame, header);
                }
                return canDown ? PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) : false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                tabAdapter.refreshCurrent();
            }
        });

        registerCityReceiver();
    }

    /**
     * Created anew in showVipDialog; clickView dismisses it after a photo, video or background
     * tap.
     */
    CameraDialog photoDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 42 city selection, 53 code scan, 54 and 55 login from the pick dialog, 20
        // login from the apply button. Cancelled results are ignored.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 42) {
                String city = AppPreferences.getInstance(activity2).getString("cityName", "");
                cityNameView.setText(city);
                showStateView(loadingLayout);
                loadRecommend();
            }

            if (requestCode == 53) {
                // The scanned text is opened as a web page; openWebPage ignores an empty result.
                scanResult = data.getStringExtra("zxing");
                if (scanResult != null) {
                    openWebPage(scanResult, "");
                    Logger.error("===qrcode===" + scanResult);
                }
            }

            if (requestCode == 55 || requestCode == 54) {
                // After a login started from the pick dialog, the dialog is shown again so the
                // user picks the item anew rather than having it run on their behalf.
                showPickDialog();
            }

            if (requestCode == 20) {
                showVipDialog();
            }
        }
    }

    /**
     * Opens the in-app web route with the url and title as extras; a null or empty url does
     * nothing.
     */
    private void openWebPage(String url, String title) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://web"));
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Builds a new three-item dialog on each call. Item positions 0 photo, 1 video and 2 scan
     * drive the switch below. Photo and video ask for login first, using codes 54 and 55, while
     * scan does not.
     */
    private void showPickDialog() {
        pickDialog = new TextListDialog();
        ArrayList<String> items = new ArrayList<>();
        items.add("发照片");
        items.add("拍视频");
        items.add("扫一扫");

        pickDialog.setItems(items);
        pickDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View view,
                                    int itemId, long arg3) {

                // Dismissing before the switch closes the dialog even when the item starts a login
                // flow.
                pickDialog.dismiss();

                switch (itemId) {
                    case 0:
                        Intent intent;
                        if (!((AccountService) getBaseActivity().getService("account")).isLoggedIn()) {
                            intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://login"));
                            startActivityForResult(intent, 54);
                        } else {
                            intent = new Intent();
                            intent.setClass(activity2, ImageGridActivity.class);
                            intent.putExtra("count", 50);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if (!((AccountService) getBaseActivity().getService("account")).isLoggedIn()) {
                            startActivityForResult(new Intent("android.intent.action.VIEW",
                                    Uri.parse("telnetor://login")), 55);
                        } else {
                            VideoRecordHelper.startRecording(activity2);
                        }
                        break;
                    case 2:
                        Intent openCameraIntent = new Intent(activity2, ScanActivity.class);
                        openCameraIntent.putExtra("tips", "");
                        startActivityForResult(openCameraIntent, 53);
                        break;
                    default:
                        break;
                }
            }
        });
        pickDialog.setCancelable(true);
        pickDialog.setOutsideDismiss(true);
        showDialog(new Bundle(), pickDialog);
    }

    /**
     * Paired with unregisterReceiver in onDestroy; both use activity2, so the same context
     * registers and unregisters.
     */
    private void registerCityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.change.city");
        filter.addAction("com.telnetor.travel.config");
        activity2.registerReceiver(cityReceiver, filter);
    }

    @Override
    public void onDestroy() {
        activity2.unregisterReceiver(cityReceiver);
        super.onDestroy();
    }

    /**
     * clickView handles this dialog's camera_background, picture and video taps, each of which
     * dismisses photoDialog.
     */
    private void showVipDialog() {
        Bundle bundle = new Bundle();
        photoDialog = new CameraDialog();
        photoDialog.setClickListener(this);
        showDialog(bundle, photoDialog);
    }

    /**
     * Pairs result and weekList by index into seven DailyRecommendFragment pages. If either list
     * is shorter, the catch keeps the pages made so far, so a five-entry result gives five pages
     * and getCount returns 5.
     */
    class WeekPagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<Fragment> fragments;

        WeekPagerAdapter(FragmentManager fm, ArrayList<RecommendListBean> result, ArrayList<WeekBean> weekList) {
            super(fm);
            fragments = new ArrayList<>();

            try {
                fragments.add(DailyRecommendFragment.newInstance(result.get(0), weekList.get(0).date));
                fragments.add(DailyRecommendFragment.newInstance(result.get(1), weekList.get(1).date));
                fragments.add(DailyRecommendFragment.newInstance(result.get(2), weekList.get(2).date));
                fragments.add(DailyRecommendFragment.newInstance(result.get(3), weekList.get(3).date));
                fragments.add(DailyRecommendFragment.newInstance(result.get(4), weekList.get(4).date));
                fragments.add(DailyRecommendFragment.newInstance(result.get(5), weekList.get(5).date));
                fragments.add(DailyRecommendFragment.newInstance(result.get(6), weekList.get(6).date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Hidden in the compact header and shown again when it expands.
     */
    ImageView firstIcon;
    ImageView secondIcon;
    ImageView thirdIcon;
    ImageView fourthIcon;

    /**
     * Its children must sit in tab order 0 to 3, because selection is toggled with
     * getChildAt(selectedTab).
     */
    LinearLayout tagLayout;
    RelativeLayout selectionLayout;
    RelativeLayout interestLayout;
    RelativeLayout rankingLayout;
    RelativeLayout freeLayout;

}
