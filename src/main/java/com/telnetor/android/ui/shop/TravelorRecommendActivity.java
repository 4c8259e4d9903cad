/*
 * Hosts TravelerRecommendFragment and forwards seven launch parameters to it under the same keys.
 * It also hooks the activity's back and pause events to the JiaoZi video player (Jzvd), so that
 * playing video follows the screen's lifecycle.
 */
package com.telnetor.android.ui.shop;

import android.os.Bundle;

import cn.jzvd.Jzvd;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.shop.fragment.TravelerRecommendFragment;

/**
 * 所有旅迹和Item推荐页面
 */
public class TravelorRecommendActivity extends BaseActivity {

    /**
     * The shop id is kept here as a public field as well as being passed in the bundle. The ""
     * default is replaced in initView by whatever getStringParameter returns.
     */
    public String shopId = "";

    @Override
    public void initView() {
        String itemId = getStringParameter("itemId");
        String itemType = getStringParameter("itemType");
        String filterUserId = getStringParameter("filterUserId");
        shopId = getStringParameter("shopId");
        String type = getStringParameter("type");
        String recommendSource = getStringParameter("source");
        String recommendCategory = getStringParameter("category");
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        bundle.putString("type", type);
        bundle.putString("itemId", itemId);
        bundle.putString("itemType", itemType);
        bundle.putString("filterUserId", filterUserId);
        bundle.putString("source", recommendSource);
        bundle.putString("category", recommendCategory);
        showContent(TravelerRecommendFragment.class, bundle);
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress() returns true when the player handled the key itself, for example by
        // leaving fullscreen, and in that case the activity must stay open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current video when the screen goes to the background.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public int getLayout() {
        return 2131492897;
    }

}
