/*
 * Shows the user's orders in six fixed status tabs, each a MyNewOrderFragment that reports back
 * through ButtonListener. initView inserts a message guide banner above the tabs, builds the pages
 * in a fixed order and preselects the page named by the orderTabType parameter. Fragments can
 * supply an action button through onButtonLoaded and trigger a valuation request through
 * onValuationUpdate. The valuation card is visible only while page 3 is selected. clickView
 * handles the action button and the card's button by opening the string stored in the clicked
 * view's tag.
 */
package com.telnetor.android.ui.pass;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.api.PassService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.telnetor.android.ui.pass.bean.UserValuationrInfoBean;
import com.telnetor.android.ui.pass.fragment.MyNewOrderFragment;
import com.telnetor.android.ui.pass.fragment.ButtonListener;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.qcloud.tuicore.component.MessageGuideBanner;
import com.rennorel.android.utils.json.JsonUtils;
import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.widget.TabPageHelper;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

public class MyOrderActivity extends BaseActivity implements ButtonListener {

    /**
     * Titles by page index; the order must match the fragments added in initView and the indexes
     * in tabIndexes.
     */
    public String[] tabTitles = {"全部", "待付款", "待发货", "待使用", "待评价", "退款/售后"};

    public TabLayout tabLayout;
    public ViewPagerFixed viewPager;
    public List<Fragment> fragments = new ArrayList<>();
    public OrderPagerAdapter adapter;

    public Button actionButton;
    public String orderTabType;

    public HashMap<String, Integer> tabIndexes = new HashMap<>();
    /**
     * Selected page index; page 3 (waitUse) is the only one that shows the valuation card, and
     * onStart refreshes this page.
     */
    public int currentPosition;
    public MessageGuideBanner guideBanner;
    public View userCard;
    public UserValuationrInfoBean valuationInfo;

    @APIService
    PassService passService;

    /**
     * destroyItem does nothing, so the adapter never detaches pages, and POSITION_NONE marks every
     * item as changed on a data-set change.
     */
    public class OrderPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;

        public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
        return R.layout.activity_my_order;
    }

    @Override
    public void initView() {

        tabLayout = ViewUtils.findById(this, R.id.tab_layout);
        viewPager = ViewUtils.findById(this, R.id.viewPager);

        // 初始化标题
        setPageTitle("我的订单");


        // The banner goes into the tab layout's parent at the tab layout's own index, which places
        // it just above the tabs; the parent must be a LinearLayout or the cast throws.
        ViewGroup container = (LinearLayout) tabLayout.getParent();
        guideBanner = new MessageGuideBanner(MyOrderActivity.this);
        int index = container.indexOfChild(tabLayout);
        container.addView(guideBanner, index, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        guideBanner.bind("order_list", false);


        this.actionButton = ViewUtils.findById(this, R.id.tv_action_button);

        //init params
        orderTabType = getStringParameter("orderTabType");

//        页面	        key
//        全部	        all
//        待付款	      waitPay
//        待发货	      waitShipping
//        待使用	      waitUse
//        待评价	      waitAssess
//        退款/售后	    afterSales

        tabIndexes.put("all", 0);
        tabIndexes.put("waitPay", 1);
        tabIndexes.put("waitShipping", 2);
        tabIndexes.put("waitUse", 3);
        tabIndexes.put("waitAssess", 4);
        tabIndexes.put("afterSales", 5);

        this.userCard = ViewUtils.findById(this, R.id.cl_user_info);

        // Pages are added in tab order, but the variable numbers do not follow the positions:
        // orderFragment4 is page 2 and orderFragment3 is page 3.
        MyNewOrderFragment orderFragment1 = MyNewOrderFragment.newInstance("all");
        orderFragment1.setOrderListener(this);
        fragments.add(orderFragment1);

        MyNewOrderFragment orderFragment2 = MyNewOrderFragment.newInstance("waitPay");
        orderFragment2.setOrderListener(this);
        fragments.add(orderFragment2);

        MyNewOrderFragment orderFragment4 = MyNewOrderFragment.newInstance("waitShipping");
        orderFragment4.setOrderListener(this);
        fragments.add(orderFragment4);

        MyNewOrderFragment orderFragment3 = MyNewOrderFragment.newInstance("waitUse");
        orderFragment3.setOrderListener(this);
        fragments.add(orderFragment3);

        MyNewOrderFragment orderFragment5 = MyNewOrderFragment.newInstance("waitAssess");
        orderFragment5.setOrderListener(this);
        fragments.add(orderFragment5);


        MyNewOrderFragment orderFragment6 = MyNewOrderFragment.newInstance("afterSales");
        orderFragment6.setOrderListener(this);
        fragments.add(orderFragment6);


        adapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // 创建tablayout
        tabLayout.setupWithViewPager(viewPager);
        // The tab count comes from the adapter's six pages and matches the length of tabTitles, so
        // each index has a title.
        int size = tabLayout.getTabCount();
        for (int i = 0; i < size; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page switch re-evaluates the card, which hides it away from page 3.
                currentPosition = position;
                updateValuationCard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        try {
            // A null or unknown orderTabType is not a key, so the pager opens on page 0. Example:
            // afterSales selects page 5, and since 5 >= 3, reloadCurrentPage is posted to run 500
            // ms later.
            if (tabIndexes.containsKey(orderTabType)) {
                currentPosition = tabIndexes.get(orderTabType);
                viewPager.setCurrentItem(currentPosition);
                if (currentPosition >= 3) {
                    viewPager.postDelayed(() -> {
                        reloadCurrentPage();
                    }, 500);
                }
            } else {
                viewPager.setCurrentItem(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the guide banner on each resume; the null check covers the case where initView
        // has not created it.
        if (guideBanner != null) guideBanner.refresh();
    }

    @Override
    public void onStart() {

        // Refreshes the remembered page before the base onStart runs, but only when the
        // application reports an activity count of zero.
        if (CBKApplication.getInstance2().getActivityCount() == 0) {

            refreshFragment(currentPosition);
        }
        super.onStart();
    }

    public void refreshFragment(int index) {
        // Settles pending transactions, then reloads and reselects the page; an out-of-range index
        // or any other failure is swallowed.
        getSupportFragmentManager().executePendingTransactions();

        try {
            Fragment fragment = this.fragments.get(index);
            if (fragment instanceof MyNewOrderFragment) {
                ((MyNewOrderFragment) fragment).reload();
            }
            viewPager.setCurrentItem(index);
        } catch (Exception e) {
        }
    }

    private void reloadCurrentPage() {
        // Hands the tab layout, the pager and the current index to TabPageHelper.scrollToTab.
        TabPageHelper.scrollToTab(this.tabLayout, this.viewPager, this.currentPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void requestValuation() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("from", new HashMap<>());
        RequestBodyFactory.create(JsonUtils.toJson(params));
        // On success the valuation is stored and the card is redrawn; a failure leaves the card
        // unchanged.
        HttpUtil.request(this, this.passService.pmUserValuation(),
                new HttpResponse<UserValuationrInfoBean>() {
                    @Override
                    public void onSuccess(UserValuationrInfoBean result) {
                        valuationInfo = result;
                        updateValuationCard();
                    }

                    @Override
                    public void onFailure(HttpCode error) {
                    }
                });
    }

    /**
     * The card appears only when valuation data exists and page 3 is selected. Its button shows
     * when a label is present, hides when there is no button object, and otherwise keeps its
     * current visibility; the forward URL is stored as the button's tag for clickView.
     */
    public final void updateValuationCard() {
        if (this.valuationInfo != null && this.currentPosition == 3) {
            this.userCard.setVisibility(View.VISIBLE);
            CircleImageView image = ViewUtils.findInView(this.userCard, R.id.civ_avatar);
            ImageLoader.displayImage(mContext, valuationInfo.avatar, image);
            TextView tips = ViewUtils.findInView(this.userCard, R.id.tv_tips);
            if (!TextUtils.isEmpty(valuationInfo.title)) {
                ViewUtils.setText(tips, valuationInfo.title);
            }
            TextView btn = ViewUtils.findInView(this.userCard, R.id.tv_san);
            if (valuationInfo.button != null) {
                UserValuationrInfoBean.ButtonDTO buttonDTO = valuationInfo.button;
                if (!TextUtils.isEmpty(buttonDTO.label)) {
                    btn.setVisibility(View.VISIBLE);
                    ViewUtils.setText(btn, valuationInfo.button.label);
                }
                btn.setTag(valuationInfo.button.forwardUrl);
                btn.setOnClickListener(this);
            } else {
                btn.setVisibility(View.GONE);
            }
        } else {
            this.userCard.setVisibility(View.GONE);
        }
    }

    /**
     * The string argument is not used; every call issues a fresh valuation request.
     */
    public void onValuationUpdate(String str) {
        requestValuation();

    }

    @Override
    public void onButtonLoaded(ButtonBean buttonBean) {
        // Shows the action button with the fragment's title and keeps its URL in the tag for
        // clickView.
        this.actionButton.setText(buttonBean.title);
        this.actionButton.setOnClickListener(this);
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setTag(buttonBean.url);
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        int id = view.getId();
        if (id == R.id.tv_action_button || id == R.id.tv_san) {
            // Both buttons carry their target in the tag; a null or empty tag is ignored.
            String tag = (String) view.getTag();
            if (!TextUtils.isEmpty(tag)) {
                goActionPage(tag);
            }
        }
    }
}
