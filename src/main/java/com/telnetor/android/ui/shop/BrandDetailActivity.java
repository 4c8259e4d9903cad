/*
 * Opens the brand detail screen by passing the launch parameter "brandId" unchanged to
 * BrandDetailFragment, with full mode turned off.
 */
package com.telnetor.android.ui.shop;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.shop.fragment.BrandDetailFragment;

/**
 * Brand详情页面
 */
public class BrandDetailActivity extends BaseActivity {

    @Override
    public void initView() {
        // The same "brandId" key is used both in and out, unlike the shop screen, which reads
        // "shopid" but writes "shopId".
        String brandId = getStringParameter("brandId");
        Bundle bundle = new Bundle();
        bundle.putString("brandId", brandId);
        showContent(BrandDetailFragment.class, bundle);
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
