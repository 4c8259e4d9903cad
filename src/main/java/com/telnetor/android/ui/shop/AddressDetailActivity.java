/*
 * Opens the shop detail screen by reading a shop id from the launch parameters and handing it to
 * ShopDetailFragment as its only argument, with full mode turned off.
 */
package com.telnetor.android.ui.shop;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.shop.fragment.ShopDetailFragment;

/**
 * Shop详情页面
 */
public class AddressDetailActivity extends BaseActivity {

    @Override
    public void initView() {
        // The incoming key is lowercase "shopid" while the bundle key below is "shopId", so
        // callers must use the lowercase form.
        String shopId = getStringParameter("shopid");
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        showContent(ShopDetailFragment.class, bundle);
    }

    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void setFull() {
        isFull = false;
    }
}
