/*
 * Hosts AppointShopFragment for picking a store and passes on the shop list, selected store, club,
 * promo code, noNext flag and source page. Closing goes through closePage, which can tell the
 * caller to finish too.
 */
package com.telnetor.android.ui.pass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.pass.fragment.AppointShopFragment;

import java.util.ArrayList;

public class AppointShopActivity extends BaseActivity {
    public ArrayList shopList;
    public String itemStoreId;
    public String clubName;
    public String promoCode;
    public boolean isFinish = false;

    /**
     * A result is set only when the page was launched with isFinish true; it is RESULT_CANCELED
     * with isFinish set to true, and otherwise no result is set.
     */
    public final void closePage() {
        if (isFinish) {
            Intent intent = new Intent();
            intent.putExtra("isFinish", isFinish);
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
        // Both animations are set to no_anim, so the page closes without a transition.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    @Override
    public int getLayout() {
        return R.layout.fg_container_title;
    }

    @Override
    public void initView() {
        setPageTitle("选择门店");
        boolean noNext = getBooleanParameter("noNext", false);
        // The shop list is handed to the fragment under the key "list", not "shopList".
        shopList = getIntent().getParcelableArrayListExtra("shopList");
        itemStoreId = getStringParameter("itemStoreId");
        clubName = getStringParameter("clubName");
        promoCode = getStringParameter("promoCode");
        String fromPage = getStringParameter("fromPage");
        isFinish = getBooleanParameter("isFinish", false);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", shopList);
        bundle.putString("itemStoreId", itemStoreId);
        bundle.putString("clubName", clubName);
        bundle.putString("promoCode", promoCode);
        bundle.putBoolean("noNext", noNext);
        bundle.putString("fromPage", fromPage);
        showContent(AppointShopFragment.class, bundle);
    }

    @Override
    public void onBackPressed() {
        closePage();
    }
}
