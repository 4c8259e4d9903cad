/*
 * Hosts AppointTimesFragment for picking an appointment time and passes on the club, SKU, promo
 * code, day, source page, trace, buy count, event data, chosen shop and shop list. Both back
 * navigation and closePage end the page the same way, and when the page was launched with isFinish
 * they report it to the caller.
 */
package com.telnetor.android.ui.pass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.pass.bean.AppointEventsBean;
import com.telnetor.android.ui.pass.bean.AppointItemShopBean;
import com.telnetor.android.ui.pass.fragment.AppointTimesFragment;

import java.util.ArrayList;

public class AppointTimesActivity extends BaseActivity {

    public String clubName;
    public String skuId;
    public String promoCode;
    public String day;
    public int buyCount;
    public AppointEventsBean events;

    public boolean isFinish = false;
    public String fromPage;
    public String trace;

    /**
     * With isFinish set, the caller gets RESULT_CANCELED and isFinish true; otherwise no result is
     * set before finishing.
     */
    public final void closePage() {
        if (isFinish) {
            Intent intent = new Intent();
            intent.putExtra("isFinish", isFinish);
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
        // No enter animation; the closing page slides out to the right.
        mContext.overridePendingTransition(0, R.anim.nio_anim_right_out);
    }

    @Override
    public int getLayout() {
        return R.layout.fg_container;
    }

    @Override
    public void initView() {
        clubName = getStringParameter("clubName");
        day = getStringParameter("day");
        skuId = getStringParameter("skuId");
        promoCode = getStringParameter("promoCode");
        fromPage = getStringParameter("fromPage");
        trace = getStringParameter("trace");
        // A missing buy count defaults to 1.
        buyCount = getIntParameter("buyCount", 1);
        // Read from the "events" extra but handed to the fragment under the key "event".
        events = getIntent().getParcelableExtra("events");
        AppointItemShopBean checkShop = getIntent().getParcelableExtra("checkShop");
        ArrayList shopList = getIntent().getParcelableArrayListExtra("shopList");
        isFinish = getBooleanParameter("isFinish", false);
        Bundle bundle = new Bundle();
        bundle.putString("clubName", clubName);
        bundle.putString("skuId", skuId);
        bundle.putString("promoCode", promoCode);
        bundle.putString("day", day);
        bundle.putString("fromPage", fromPage);
        bundle.putString("trace", trace);
        bundle.putInt("buyCount", buyCount);
        bundle.putParcelable("event", events);
        bundle.putParcelable("checkShop", checkShop);
        // The shop list goes to the fragment under the key "list", and the chosen shop goes under
        // "checkShop".
        bundle.putParcelableArrayList("list", shopList);
        showContent(AppointTimesFragment.class, bundle);
    }

    @Override
    public void onBackPressed() {
        closePage();
    }
}
