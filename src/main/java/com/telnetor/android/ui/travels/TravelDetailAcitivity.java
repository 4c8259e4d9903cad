/*
 * Fetches one travel's detail from TravelsService and shows it in one of three fragments inside
 * frame_layout. initView reads the launch parameters, shows the loading view, moves the title bar
 * below the status bar, starts the request and registers a broadcast receiver. A non-null success
 * swaps to the content view and hands the response to showDetail; a failure shows the load-failed
 * view, whose retry_load button requests again. showDetail caches each part of the response under
 * a fixed key before creating or updating its fragment, then switchFragment shows that fragment
 * and hides the others. The receiver reloads on one broadcast action, and video players are
 * released on pause and destroy.
 */
package com.telnetor.android.ui.travels;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jzvd.Jzvd;

import com.telnetor.android.R;
import com.telnetor.android.api.TravelsService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.travels.bean.TravelDetailBean;
import com.telnetor.android.ui.travels.fragment.ContentDetailFragment;
import com.telnetor.android.ui.travels.fragment.SingleTravelFragment;
import com.telnetor.android.ui.travels.fragment.TravelDetailMoreFragment;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.telnetor.android.util.CacheUtils;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.StatusBarUtils;

import java.util.HashMap;

public class TravelDetailAcitivity extends BaseActivity {

    @APIService
    TravelsService travelsService;
    /**
     * The launch parameters are read once in initView, then sent with every detail request and
     * passed to the fragment factories and update methods.
     */
    public String travelId;
    public String type;
    public String placeId;
    public String groupId;
    public boolean isEdit;
    /**
     * Passed only to the single and multi fragments' newInstance, so it affects only the first
     * creation of those fragments.
     */
    public boolean scrollComment = false;
    /**
     * Each fragment is created on the first response that contains its part, then reused on later
     * reloads.
     */
    public SingleTravelFragment singleTravelFragment;
    public TravelDetailMoreFragment multiTravelFragment;
    public ContentDetailFragment contentFragment;
    public RelativeLayout titleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_single_travel_layout;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        // Other view ids are left to the base class; a retry shows the loading view again before
        // the new request runs.
        if (v.getId() == R.id.retry_load) {
            showOnlyView(v_loading);
            loadTravelDetail();
        }
    }

    @Override
    public void initView() {
        travelId = getStringParameter("travelId");
        // Defaults to "1" when the parameter is absent.
        type = getStringParam("type", "1");
        placeId = getStringParameter("placeId");
        isEdit = getBooleanParameter("isEdit", false);
        groupId = getStringParameter("groupId");
        scrollComment = getBooleanParameter("scrollComment", false);
        showOnlyView(v_loading);
        titleLayout = (RelativeLayout) ViewUtils.findView(this, R.id.title_layout);
        // Must run after titleLayout is looked up, since it reads and changes that view's layout
        // params.
        setupTitleMargin();
        loadTravelDetail();
        // After this, each matching broadcast triggers another loadTravelDetail.
        registerTravelReceiver();
    }

    public final void loadTravelDetail() {
        // Only non-empty values are sent, so an empty placeId is left out. isEdit is sent only
        // when true, as the string "true".
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(placeId)) {
            hashMap.put("placeId", placeId);
        }
        if (!TextUtils.isEmpty(type)) {
            hashMap.put("type", type);
        }
        if (!TextUtils.isEmpty(travelId)) {
            hashMap.put("travelId", travelId);
        }

        if (isEdit) {
            hashMap.put("isEdit", "" + isEdit);
        }

        HttpUtil.request(this, travelsService.traveldetail(hashMap), new HttpResponse<TravelDetailBean>() {
            @Override
            public void onSuccess(@Nullable final TravelDetailBean response) {
                handleDetail(response);
            }

            @Override
            public void onFailure(HttpCode code) {
                TravelDetailAcitivity.this.showOnlyView(TravelDetailAcitivity.this.v_loadfailed);
            }

            private void handleDetail(TravelDetailBean detailBean) {

                // A null body still counts as success but leaves the loading view showing.
                if (detailBean != null) {
                    showOnlyView(v_content);
                    showDetail(detailBean);
                }

            }
        });
    }

    // Pushes the title bar below the status bar
    public final void setupTitleMargin() {
        StatusBarUtils.applyStatusBar(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        // The cast needs titleLayout's parent to be a FrameLayout. With a 72px status bar,
        // topMargin becomes 72 and the bar sits just below it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        titleLayout.setLayoutParams(layoutParams);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Analytics hook, called before the action is checked.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals("com.telnetor.android.addTravelActivity", intent.getAction())) {
                loadTravelDetail();
            }
        }
    };

    public final void registerTravelReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.addTravelActivity");
        // Registered on mContext, and onDestroy unregisters it from the same context.
        mContext.registerReceiver(receiver, intentFilter);
    }

    public final void showDetail(TravelDetailBean detailBean) {
        // The three parts are checked in order. If a response holds more than one, the last
        // switchFragment wins, so content beats multi and multi beats single.
        if (detailBean.singleTravel != null) {
            if (singleTravelFragment == null) {
                CacheUtils.put("TAG_SINGLE_TRAVEL_BEAN", detailBean.singleTravel);
                singleTravelFragment = SingleTravelFragment.newInstance(isEdit, detailBean.editUrl, placeId, type, travelId, scrollComment);
            } else if (singleTravelFragment.isAdded()) {
                CacheUtils.put("TAG_SINGLE_TRAVEL_BEAN", detailBean.singleTravel);
                singleTravelFragment.updateArguments(isEdit, detailBean.editUrl, placeId, type, travelId);
            }
            switchFragment(singleTravelFragment, multiTravelFragment, contentFragment);
            // The first response only schedules the add, since commits run later, so refreshPage
            // is skipped then and called only on reloads.
            if (singleTravelFragment.isAdded())
                singleTravelFragment.refreshPage();
        }

        if (detailBean.multiTravel != null) {
            if (multiTravelFragment == null) {
                CacheUtils.put("TAG_MULTI_TRAVEL_BEAN", detailBean.multiTravel);
                multiTravelFragment = TravelDetailMoreFragment.newInstance(travelId, placeId, type, isEdit, groupId, detailBean.editUrl, scrollComment);
            } else if (multiTravelFragment.isAdded()) {
                CacheUtils.put("TAG_MULTI_TRAVEL_BEAN", detailBean.multiTravel);
                // Unlike the single fragment, this one gets no refresh call here; it relies on
                // updateParams.
                multiTravelFragment.updateParams(travelId, placeId, type, isEdit, groupId, detailBean.editUrl);
            }
            switchFragment(multiTravelFragment, singleTravelFragment, contentFragment);
        }

        if (detailBean.contentTravel != null) {
            if (contentFragment == null) {
                CacheUtils.put("TAG_CONTENT_TRAVEL_BEAN", detailBean.contentTravel);
                contentFragment = ContentDetailFragment.newInstance(travelId, placeId, type, isEdit, groupId, detailBean.editUrl);
            } else if (contentFragment.isAdded()) {
                CacheUtils.put("TAG_CONTENT_TRAVEL_BEAN", detailBean.contentTravel);
                contentFragment.loadArguments(travelId, placeId, type, isEdit, groupId, detailBean.editUrl);
            }
            switchFragment(contentFragment, singleTravelFragment, multiTravelFragment);
        }
    }

    public final void switchFragment(Fragment showFragment, Fragment hideFragment1, Fragment hideFragment2) {

        // With nothing to hide, the fragment is added, or shown if already added, in a transaction
        // of its own.
        if (hideFragment1 == null && hideFragment2 == null) {
            // 如果没有添加，就添加到帧布局中
            if (!showFragment.isAdded()) {
                // All three fragments share the tag "travel". commitAllowingStateLoss lets a late
                // response commit even after state is saved, but that change can be lost when the
                // activity is restored.
                getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, showFragment, "travel").commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().show(showFragment).commitAllowingStateLoss();
            }
        } else {

            // Hides and the show or add go in one transaction, so the swap applies at once.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (hideFragment1 != null) {
                transaction.hide(hideFragment1);
            }
            if (hideFragment2 != null) {
                transaction.hide(hideFragment2);
            }

            if (!showFragment.isAdded()) {
                transaction.add(R.id.frame_layout, showFragment, "travel").commitAllowingStateLoss();
            } else {
                transaction.show(showFragment).commitAllowingStateLoss();
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Pairs with registerTravelReceiver.
            mContext.unregisterReceiver(receiver);
        }
        // Stops and releases every Jzvd video player on the screen.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause as well stops playback as soon as the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the video player handles back itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
