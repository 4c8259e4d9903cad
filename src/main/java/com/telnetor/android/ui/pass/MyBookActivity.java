/*
 * Shows the signed-in user's appointments as a row of tabs over a pager, with an optional
 * follow-prompt banner above them. initView first checks the login; if the user is not signed in,
 * setup waits for the login result. Otherwise it wires the views and asks the server for the tab
 * list, falling back to a fixed five-tab list when the request fails or returns an empty list.
 * setupTabs turns the tab list into one fragment per tab and records each tab type's index, so the
 * "tab" launch parameter can preselect a page. Fragments report banner data through setTips, and
 * the shared tipsBean then decides banner visibility on each page change.
 */
package com.telnetor.android.ui.pass;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.api.PassService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.pass.bean.MyAppointTabBean;
import com.telnetor.android.ui.pass.bean.PublicTipsBean;
import com.telnetor.android.ui.pass.fragment.MyAppointBookFragment;
import com.telnetor.android.ui.pass.fragment.MyAppointNewBookFragment;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.wxapi.PassTrackHelper;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyBookActivity extends BaseActivity {


    public TextView title;
    public ViewPagerFixed viewPager;
    public TabLayout tabLayout;

    @APIService
    PassService passService;

    /**
     * Raw list shared with the adapter: setupTabs clears and refills this same instance, so the
     * adapter and refreshFragment read the current pages; elements are cast to Fragment on read.
     */
    public ArrayList fragments = new ArrayList();

    public FragmentListAdapter adapter;
    /**
     * Tab descriptors in page order; this stays null until the first non-empty list is applied,
     * which keeps page-change and setTips logic from indexing it early.
     */
    public ArrayList<MyAppointTabBean> tabBeans;

    public String tabType;
    /**
     * Maps each tab type to its page index; when two tabs share a type, the later index wins.
     */
    public HashMap<String, Integer> tabIndexes = new HashMap<>();
    /**
     * Last selected page, starting at 0; it is also the page refreshed in onStart.
     */
    public int currentIndex = 0;
    /**
     * Banner data reported by a fragment; non-null means the banner may be shown on tabs other
     * than waitRecom.
     */
    public PublicTipsBean tipsBean;
    public View tipsView;

    /**
     * destroyItem does nothing, so the adapter never removes a page that leaves the pager, and
     * POSITION_NONE makes the pager treat every item as changed when the data set changes.
     */
    public class FragmentListAdapter extends FragmentStatePagerAdapter {

        public ArrayList<Fragment> fragments;

        public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are kept alive; nothing is destroyed here.
        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_my_book;
    }

    @Override
    public void initView() {

        //判断用户是否登录
        AccountService aService = (AccountService) mContext.getService("account");
        // Without a login, open the login screen and stop here with no view bound;
        // onActivityResult then either reruns initView or closes the activity.
        if (!aService.isLogin()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
            startActivityForResult(intent, 0x39);
            return;
        }

        //init params
        tabType = getStringParameter("tab");

        // The back view's clicks go to onClick, which maps them to back navigation.
        title = ViewUtils.findById(this, R.id.left_logistics_name);
        title.setText("我的预约");
        back = ViewUtils.findById(this, R.id.left_layout);
        back.setOnClickListener(this);
        viewPager = ViewUtils.findById(this, R.id.view_pager);
        tabLayout = ViewUtils.findById(this, R.id.tab_layout);

        // The banner starts as laid out and is later toggled by updateTipsVisibility, setTips and
        // closeConcernGzh.
        tipsView = ViewUtils.findById(this, R.id.tips_view);
        ViewUtils.findById(this, 2131301076).setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int p1, float p2, int p3) {}

            @Override
            public void onPageSelected(int p1) {
                // Recorded so onStart refreshes the page the user last looked at.
                currentIndex = p1;
                // tabBeans is null until a tab list is applied, so early page events leave the
                // banner alone.
                if (tabBeans != null) {
                    String type = tabBeans.get(p1).type;
                    updateTipsVisibility(type);

                }
                // Position 3 is the waitRecom tab in the default list; with a server list the same
                // position may hold another type, and the event still fires.
                if (p1 == 3) {
                    AnalyticsTracker.getInstance().track("appoint_title_recommend_button_click");
                }
            }

            @Override
            public void onPageScrollStateChanged(int p1) {}

        });

        //load tabs data
        requestTabTypes();

    }

    /**
     * The banner is shown only when the page type is not waitRecom and banner data exists; a
     * waitRecom page or a null tipsBean hides it.
     */
    public final void updateTipsVisibility(String type) {
        if (!TextUtils.equals("waitRecom", type) && tipsBean != null) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 0x39, the login request from initView, is handled here: success rebuilds
        // the screen and any other result closes the activity.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x39) {
                initView();
            }
        } else if (requestCode == 0x39) {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        if (v.getId() == R.id.left_layout) {
            this.onBackPressed();
        }

    }

    @Override
    public void onStart() {

        // Refreshes the remembered page before the base onStart runs, but only when the
        // application reports an activity count of zero.
        if (CBKApplication.getInstance2().getActivityCount() == 0) {

            refreshFragment(currentIndex);
        }
        super.onStart();
    }

    public void refreshFragment(int index) {
        // Flushes pending fragment transactions so the page fragment is attached before it is
        // asked to reload.
        getSupportFragmentManager().executePendingTransactions();
        // Before tabs exist the list is empty and get throws; the empty catch turns that into a
        // no-op.
        try {
            Fragment fragment = (Fragment) this.fragments.get(index);
            // The two fragment classes expose different reload methods, so each type is checked.
            if (fragment instanceof MyAppointBookFragment) {
                ((MyAppointBookFragment) fragment).retryLoad();
            }
            if (fragment instanceof MyAppointNewBookFragment) {
                ((MyAppointNewBookFragment) fragment).reloadData();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Server tabs are used when the list is non-empty; an empty list or a failure falls back to
     * the local defaults, so the pager gets built once the request settles.
     */
    public final void requestTabTypes() {
        HttpUtil.request(this.toString(),
                this.passService.userMyAppointMentsTypeList(new HashMap<>()),
                new HttpResponse<ArrayList<MyAppointTabBean>>() {
                    @Override
                    public void onSuccess(ArrayList<MyAppointTabBean> list) {
                        "=result==".concat(list.toString());
                        if (!list.isEmpty()) {
                            applyTabs(list);
                        } else {
                            loadDefaultTabs();
                        }
                    }

                    @Override
                    public void onFailure(HttpCode error) {
                        loadDefaultTabs();
                    }
                });
    }

    /**
     * 本地兜底
     */
    public final void loadDefaultTabs() {
        // Five local tabs in page order: all 0, waitAppoint 1, waitVerify 2, waitRecom 3,
        // afterSales 4; setupTabs gives the last three MyAppointNewBookFragment.
        ArrayList<MyAppointTabBean> list = new ArrayList<>();
        MyAppointTabBean bean = new MyAppointTabBean();
        bean.desc = "全部";
        bean.type = "all";

        list.add(bean);
        MyAppointTabBean bean2 = new MyAppointTabBean();
        bean2.desc = "待预约";
        bean2.type = "waitAppoint";
        list.add(bean2);
        MyAppointTabBean bean3 = new MyAppointTabBean();
        bean3.desc = "待打卡";
        bean3.type = "waitVerify";
        list.add(bean3);

        MyAppointTabBean bean6 = new MyAppointTabBean();
        bean6.desc = "待推荐";
        bean6.type = "waitRecom";
        list.add(bean6);

        MyAppointTabBean bean4 = new MyAppointTabBean();
        bean4.desc = "售后";
        bean4.type = "afterSales";
        list.add(bean4);
        applyTabs(list);
    }

    public final void applyTabs(ArrayList<MyAppointTabBean> list) {
        setupTabs(list);
    }

    public final void setupTabs(ArrayList<MyAppointTabBean> list) {

        // Settles earlier transactions before the fragment list is rebuilt.
        getSupportFragmentManager().executePendingTransactions();

        // Both collections are cleared before the empty check, so an empty list leaves no pages or
        // indexes while tabBeans keeps its old value.
        fragments.clear();
        tabIndexes.clear();

        if (list.isEmpty()) {
            return;
        }

        this.tabBeans = list;

        int size = list.size();

        for (int i = 0; i < size; i++) {

            MyAppointTabBean bean = list.get(i);

            tabIndexes.put(bean.type, i);

            Fragment fragment = null;

            // waitVerify, waitRecom and afterSales get the newer fragment; every other type,
            // including any unknown server type, gets MyAppointBookFragment.
            if (TextUtils.equals("waitVerify", bean.type) || TextUtils.equals("waitRecom", bean.type) || TextUtils.equals("afterSales", bean.type)) {
                fragment = MyAppointNewBookFragment.newInstance(bean.type);
            } else {
                fragment = MyAppointBookFragment.newInstance(bean.type);
            }

            fragments.add(fragment);
        }

        // A new adapter over the shared list replaces any previous one each time tabs are applied.
        adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // 创建tablayout
        tabLayout.setupWithViewPager(viewPager);
        // Tab i gets list[i].desc; this relies on the tab layout holding one tab per page after
        // setupWithViewPager.
        int t_size = list.size();
        for (int i = 0; i < t_size; i++) {
            MyAppointTabBean tabBean = list.get(i);
            tabLayout.getTabAt(i).setText(tabBean.desc);
        }

        //选择类型
        try {
            // A tabType with no entry yields null, and unboxing that null throws; the catch then
            // keeps currentIndex, so the pager opens on the remembered page, which is 0 at first.
            // Example: tab=waitRecom with the default tabs selects page 3.
            currentIndex = tabIndexes.get(tabType);
        } catch (Exception e) {
        }
        try {
            viewPager.setCurrentItem(currentIndex);
        } catch (Exception e) {
        }

    }

    /**
     * For any type but waitRecom, the data is stored and drives the banner; a waitRecom call never
     * overwrites tipsBean.
     */
    public void setTips(PublicTipsBean tipsBean, String type) {
        if (!TextUtils.equals("waitRecom", type)) {
            this.tipsBean = tipsBean;
            if (tipsBean != null) {
                // The isShown check binds the banner and logs its page view only when it is not
                // already on screen; nothing is shown before tabs are loaded.
                if (this.tabBeans != null && !this.tipsView.isShown()) {
                    this.tipsView.setVisibility(View.VISIBLE);
                    showTips(tipsBean);
                }
            } else {
                this.tipsView.setVisibility(View.GONE);
            }
        } else {
            // For waitRecom, the banner is hidden only when the second tab has that type.
            if (this.tabBeans != null) {
                String type1 = this.tabBeans.get(1).type;
                if (TextUtils.equals("waitRecom", type1)) {
                    this.tipsView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The same property map goes with the page-view, follow and close events.
     */
    public final void showTips(PublicTipsBean tipsBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "appoint");
        AnalyticsTracker.getInstance().trackWithProperties("app_gzh_pv", map);
        TextView tvTips = ViewUtils.findInView(this.tipsView, R.id.tv_tips);
        // An empty concernInfo keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(tipsBean.concernInfo)) {
            ViewUtils.setText(tvTips, tipsBean.concernInfo);
        }
        ViewUtils.findInView(this.tipsView, R.id.tv_follow_tips).setOnClickListener(v -> {
            onFollowClick(tipsBean, map, v);
        });
        ViewUtils.findInView(this.tipsView, R.id.iv_close).setOnClickListener(v -> {
            onCloseClick(map, v);
        });
    }

    /**
     * Opens the mini-program described by the banner data, then logs the follow click; the banner
     * stays visible.
     */
    public static void onFollowClick(PublicTipsBean tipsBean, HashMap<String, String> map, View v) {
        PassTrackHelper.launchMiniProgram(tipsBean.id, tipsBean.url, tipsBean.type, "111");
        AnalyticsTracker.getInstance().trackWithProperties("app_gzh_follow_click", map);
    }

    private void onCloseClick(HashMap<String, String> map, View v) {
        closeConcernGzh();
        AnalyticsTracker.getInstance().trackWithProperties("app_gzh_close_click", map);
    }

    /**
     * Tells the server the prompt was closed. Only success hides the banner and clears tipsBean,
     * so later page switches keep it hidden; a failure leaves it as it was.
     */
    public final void closeConcernGzh() {
        HttpUtil.request(this.toString(), this.passService.closeConcernGZH(new HashMap<>()),
                new HttpResponse<Object>() {

                    @Override
                    public void onSuccess(Object result) {
                        tipsView.setVisibility(View.GONE);
                        tipsBean = null;
                    }

                    @Override
                    public void onFailure(HttpCode error) {
                    }
                });
    }

}
