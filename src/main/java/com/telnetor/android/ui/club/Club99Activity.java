/*
 * Shows the VIP page. loadVipIndex puts up the loading view and requests the index. A non-null
 * reply is turned back into JSON and passed to the member or the non-member fragment, depending on
 * isVip, while a failure shows the failed view, whose retry button loads again. Order and login
 * broadcasts also trigger a reload. initView must find titleLayout before adjustTopMargin uses it,
 * and must read trace before the first load.
 */
package com.telnetor.android.ui.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.telnetor.android.api.BekkaService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.club.bean.ClubIndexBean;
import com.telnetor.android.ui.club.fragment.ClubMemberFragment;
import com.telnetor.android.ui.club.fragment.VipUnMemberFragment;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.view.text.R;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;

/**
 * Desc：超值99会员
 */
public class Club99Activity extends BaseActivity {
    /**
     * Used by loadVipIndex to build the index request; nothing in this class assigns it.
     */
    @APIService
    BekkaService clubService;

    public View titleLayout;
    /**
     * Taken from the launching intent. It is added to the request only when non-empty, but it is
     * always put into the page-view event.
     */
    public String trace;
    /**
     * Pushes the title bar down by the status bar height. The cast requires titleLayout's layout
     * params to be FrameLayout params.
     */
    public final void adjustTopMargin() {
        StatusBarUtils.setStatusBar(mContext,null);
        int multiple =ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)titleLayout.getLayoutParams();
        params.topMargin = multiple;
        titleLayout.setLayoutParams(params);
    }
    @Override
    public void initView() {
        getBooleanParameter("member", false);
        trace =getStringParameter("trace");
        titleLayout =ViewUtils.findView(this, com.yalantis.ucrop.R.id.title_layout);
        registerReceivers();
        adjustTopMargin();
        loadVipIndex();
    }
    public final void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.myorder");
        filter.addAction("com.telnetor.android.login");
        mContext.registerReceiver(orderLoginReceiver, filter);
    }

    public final BroadcastReceiver orderLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Both actions lead to the same reload, so a new order or a login refreshes isVip and
            // the fragment shown.
            if (TextUtils.equals(action, "com.telnetor.myorder") || TextUtils.equals(action, "com.telnetor.android.login")) {
                loadVipIndex();
            }
        }
    };
    /**
     * Records the page view with isVip and trace, reveals the content view, then shows the chosen
     * fragment under the tag club with the index JSON under the key jsonData.
     */
    public final void showIndex(String result,ClubIndexBean bean){
        HashMap params = new HashMap<>();
        params.put("isVip", bean.isVip);
        params.put("trace", trace);
        AnalyticsTracker.getInstance().track("vip_page_pv", params);
        showOnlyView(v_content);
        Bundle bd = new Bundle();
        bd.putString("jsonData", result);

        if (bean.isVip) {
            showContent(R.id.content, ClubMemberFragment.class, bd, "club");
        } else {
            showContent(R.id.content, VipUnMemberFragment.class, bd, "club");
        }

    }
    public final void loadVipIndex() {
        showOnlyView(v_loading);
        HashMap<String, String> params = new HashMap<>();
        // An empty or null trace is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(trace)) {
            params.put("trace", trace);
        }
        HttpUtil.request(this, clubService.vipIndex(params),new HttpResponse<ClubIndexBean>() {
            @Override
            public void onSuccess(ClubIndexBean bean) {
                handleIndex(bean);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                showOnlyView(v_loadfailed);
            }

            public void handleIndex(ClubIndexBean bean) {
                // A null body returns early, so the loading view stays shown.
                if (bean == null)
                    return;
                // The bean is serialised once here, so the same JSON reaches whichever fragment is
                // picked.
                String result = JsonUtils.toJson(bean);
                showIndex(result, bean);
            }
        });
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        int vid = v.getId();
        // The failed view's retry runs the load again; other ids get only the base handling.
        if (vid == R.id.retry_load) {
            loadVipIndex();
        }
    }

    @Override
    public int getLayout() {
        return 2131493099;
    }

    @Override
    public void setFull() {
        isFull = false;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderLoginReceiver != null) {
            mContext.unregisterReceiver(orderLoginReceiver);
        }
    }
}
