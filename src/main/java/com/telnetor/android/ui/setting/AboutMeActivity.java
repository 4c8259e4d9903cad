/*
 * Shows the about screen: initView binds the version label and back arrow, then requests the
 * protocol list from HomeService and inflates one tappable row per returned entry, each opening
 * its url through goActionPage. Both the back arrow and the version label feed one shared click
 * counter. On the fifth click the counter resets and a toast appears; the back arrow also copies
 * the push registration ids to the clipboard.
 */
package com.telnetor.android.ui.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.push.core.util.PushUtils;
import com.telnetor.android.ui.bean.ProtocolBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import com.telnetor.android.util.ClipboardUtil;
import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.store.prefs.PrefsUtils;

public class AboutMeActivity extends BaseActivity {

    @APIService
    HomeService homeService;

    public LinearLayout protocolContainer;
    /**
     * Shared by clickView and onVersionClick, so taps on either view add to the same count; it
     * returns to 0 only when it reaches exactly 5.
     */
    public int clickCount = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_aboutme;
    }

    @Override
    public void clickView(View v) {
        // The base handler runs before the switch for every clicked view, the back arrow included.
        super.clickView(v);
        switch (v.getId()) {
            case R.id.img_back_arrow:
                // 连续点击5次后提示并复制推送注册ID
                clickCount++;
                String newPushMobRegId;
                String msgRegId = PrefsUtils.getString(mContext, "jpush_registerid", "", null);
                String regId = PushUtils.getRegId();
                // Built on every back-arrow click but used only on the fifth; e.g. stored id "a"
                // and push id "b" give "a   regId-->    b", and a missing stored id falls back to
                // the empty string.
                newPushMobRegId = msgRegId + "   regId-->    " + regId;
                if (clickCount == 5) {
                    clickCount = 0;
                    ToastUtils.show("" + newPushMobRegId);
                    ClipboardUtil.copy(newPushMobRegId);
                }

                break;

        }


    }

    @Override
    public void initView() {
        protocolContainer = (LinearLayout) ViewUtils.findView(this, R.id.ll_protocol);
        TextView versionText = (TextView) ViewUtils.findView(this, R.id.txt_version);
        versionText.setText("版本号V6.0.0（530）");
        versionText.setOnClickListener(
                v -> onVersionClick(v)
        );
        // The arrow goes through the activity's own listener into clickView, while the version
        // label uses the lambda above.
        ViewUtils.findView(this, R.id.img_back_arrow).setOnClickListener(this);

        // Runs once per initView; the rows arrive asynchronously and are added when the response
        // comes back.
        loadProtocolList();
    }

    private void onVersionClick(View v) {
        // 监听点击版本号
        clickCount++;
        if (clickCount == 5) {
            clickCount = 0;
            ToastUtils.show("12-03 15:51");
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void loadProtocolList() {
        HttpUtil.request(this, homeService.aboutProtocolList(new HashMap<>()),
                new HttpResponse<ArrayList<ProtocolBean>>() {
                    @Override
                    public void onSuccess(ArrayList<ProtocolBean> result) {
                        // A null body adds nothing, and an empty list likewise leaves the
                        // container untouched.
                        if (result != null) {
                            addProtocolItems(result);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode retCode) {

                    }
                });
    }

    /**
     * Appends without clearing protocolContainer, so calling it twice shows each entry twice. Rows
     * are inflated with attachToRoot false, so they take layout params from the container while
     * addView does the attaching.
     */
    public final void addProtocolItems(ArrayList<ProtocolBean> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            View view = inflater.inflate(
                    R.layout.item_me_list, protocolContainer, false
            );
            ProtocolBean bean = list.get(i);
            TextView title = (TextView) ViewUtils.findChildView(
                    view, R.id.item_title
            );
            title.setText(bean.title);

            // The lambda captures this iteration's bean, so each row opens its own entry's url.
            view.setOnClickListener(
                    v -> onProtocolItemClick(bean, v)
            );
            protocolContainer.addView(view);
        }
    }

    private void onProtocolItemClick(ProtocolBean bean, View v) {
        // 协议列表Item
        goActionPage(bean.url);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
