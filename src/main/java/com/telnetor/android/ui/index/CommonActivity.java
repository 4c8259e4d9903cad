/*
 * Hosts one of several fragments, chosen by an integer type from the intent extras or from a
 * deep-link URL. Each case sets the page title or hides the title bar. Fragment arguments are
 * collected in a Bundle and passed with the chosen class to showContent. An unknown type finishes
 * the activity instead. Back presses go to the Jzvd video player first.
 */
package com.telnetor.android.ui.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.Jzvd;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.fragment.FollowFragment2;
import com.telnetor.android.ui.index.fragment.HomeHeaderFragment;
import com.telnetor.android.ui.index.fragment.IndexHomeFragment;
import com.telnetor.android.ui.index.fragment.IndexNewFragment;
import com.telnetor.android.ui.live.fragment.AppointLiveDetailFragment;
import com.telnetor.android.ui.live.fragment.AppointLiveFragment;
import com.telnetor.android.ui.live.fragment.LiveItemFragment;
import com.telnetor.android.ui.live.fragment.LiveItemsFragment;
import com.telnetor.android.ui.my.fragment.IndexMineFragment;
import com.telnetor.android.ui.sale.fragment.ItemTabFragment;
import com.telnetor.android.ui.setting.PrivacyFragment;
import com.telnetor.android.ui.setting.SystemLimitsFragment;
import com.telnetor.android.ui.timealbum.fragment.TimealbumTaskTravelFragment;
import com.telnetor.android.ui.ugc.fragment.RecommendFragment;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.ViewUtils;

public class CommonActivity extends BaseActivity {

    /**
     * Hidden for screens that draw their own header.
     */
    public View titleLayout;
    /**
     * Read for every type, but only types 2 and 3 put them into the fragment arguments.
     */
    public String liveId, roomId, jsonData;

    @Override
    public int getLayout() {
        return 2131492898;
    }

    @Override
    public void initView() {
        titleLayout = ViewUtils.findView(this, R.id.title_layout);
        int type = getIntParameter("type", 0);
        if (type == 0) {
            type = 1;
        }
        // A matching deep-link prefix overrides the type extra: appoint add is 4, appoint detail
        // is 5, timealbum follow is 8, timealbum comment is 9.
        String url = getIntent().getDataString();
        if (!TextUtils.isEmpty(url) && url.startsWith("telnetor://live/appoint/detail")) {
            type = 5;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("telnetor://live/appoint/add")) {
            type = 4;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("telnetor://timealbum/follow")) {
            type = 8;
        }
        if (!TextUtils.isEmpty(url) && url.startsWith("telnetor://timealbum/comment")) {
            type = 9;
        }
        liveId = getStringParameter("liveId");
        roomId = getStringParameter("roomId");
        jsonData = getStringParameter("json_data");
        // Stays null for any type the switch lacks, such as 14 or a negative value.
        Class c = null;
        Bundle bundle = new Bundle();
        switch (type) {
            case 1:
                String titleString = "推荐";
                setPageTitle(titleString);
                c = RecommendFragment.class;
                break;
            case 2:
                titleLayout.setVisibility(View.GONE);
                // liveId and roomId are added only when non-empty, while json_data is always put
                // in, even if it is null.
                if (!TextUtils.isEmpty(liveId)) {
                    bundle.putString("liveId", liveId);
                }
                if (!TextUtils.isEmpty(roomId)) {
                    bundle.putString("roomId", roomId);
                }
                bundle.putString("json_data", jsonData);
                c = LiveItemsFragment.class;
                break;
            case 3:
                String titleString3 = "设置主推";
                setPageTitle(titleString3);
                bundle.putString("json_data", jsonData);
                bundle.putString("type", LiveItemFragment.TYPE_MAIN);
                c = LiveItemFragment.class;
                break;
            case 4:
                titleLayout.setVisibility(View.GONE);
                c = AppointLiveFragment.class;
                break;
            case 5:
                titleLayout.setVisibility(View.GONE);
                bundle.putString("appointNo", getStringParameter("appointNo"));
                c = AppointLiveDetailFragment.class;
                break;
            case 6:
                String titleString6 = "隐私";
                setPageTitle(titleString6);
                c = PrivacyFragment.class;
                break;
            case 7:
                String titleString7 = "系统权限管理";
                setPageTitle(titleString7);
                c = SystemLimitsFragment.class;
                break;
            case 8:
                String titleStringTimealbum8 = "关注";
                setPageTitle(titleStringTimealbum8);
                c = FollowFragment2.class;
                break;
            case 9:
                titleLayout.setVisibility(View.GONE);
                this.isFull = false;
                c = TimealbumTaskTravelFragment.class;
                break;
            case 10:
                titleLayout.setVisibility(View.GONE);
                this.isFull = false;
                bundle.putString("color", getStringParameter("color"));
                c = IndexHomeFragment.class;
                break;

            case 11:
                titleLayout.setVisibility(View.GONE);
                bundle.putString("color", getStringParameter("color"));

                c = HomeHeaderFragment.class;
                break;

            case 20:
                c = IndexMineFragment.class;
                break;

            case 12:
                titleLayout.setVisibility(View.GONE);
                bundle.putString("color", getStringParameter("color"));
                // isFull is cleared first, so initBaseStatus, called next, runs with it set to
                // false.
                this.isFull = false;
                initBaseStatus();
                c = IndexNewFragment.class;
                break;

            case 13:
                titleLayout.setVisibility(View.GONE);
                this.isFull = false;
                c = ItemTabFragment.class;
                break;
        }
        // Finishing and returning keeps a null class from reaching showContent.
        if (c == null) {
            finish();
            return;
        }
        showContent(c, bundle);
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the video player handled the back press itself; the
        // activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
