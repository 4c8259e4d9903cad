/*
 * Opens the shop-info correction screen. It copies five launch parameters into public fields, then
 * picks a fragment by reportType and passes it a subset of those values. The shop title goes only
 * to the page title and never into a fragment bundle.
 */
package com.telnetor.android.ui.shop;

import android.os.Bundle;
import android.text.TextUtils;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.shop.fragment.ReportOtherFragment;
import com.telnetor.android.ui.shop.fragment.ReportShopInfoFragment;

/**
 * 店铺信息纠错
 */
public class ReportShopInfoActivity extends BaseActivity {

    public String shopId, reportType;
    public String shopTitle, address, phone;

    @Override
    public void initView() {
        shopId = getStringParameter("shopId");
        shopTitle = getStringParameter("title");
        address = getStringParameter("address");
        phone = getStringParameter("phone");
        reportType = getStringParameter("reportType");
        // TextUtils.equals is null-safe, so a missing reportType matches neither branch. Any value
        // other than "1" or "4" shows no fragment, but the page title below is still set.
        if (TextUtils.equals("1", reportType)) {
            Bundle bundle = new Bundle();
            bundle.putString("shopId", shopId);
            bundle.putString("reportType", reportType);
            bundle.putString("address", address);
            bundle.putString("phone", phone);
            showContent(ReportShopInfoFragment.class, bundle);
        } else if (TextUtils.equals("4", reportType)) {
            Bundle bundle = new Bundle();
            bundle.putString("shopId", shopId);
            bundle.putString("reportType", reportType);
            showContent(ReportOtherFragment.class, bundle);
        }
        setPageTitle(shopTitle);
    }

    @Override
    public int getLayout() {
        return 2131492898;
    }

}
