/*
 * Shows AppointShopFragment2 under a store-picking title, passing on the ticket ID, the order
 * number and the verify number from its launch parameters.
 */
package com.telnetor.android.ui.pass;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.pass.fragment.AppointShopFragment2;

public class AppointShopActivity2 extends BaseActivity {
    public String orderNo;
    public String ticketId;
    public String verifyNo;

    @Override
    public void initView() {
        setPageTitle("选择预约门店");
        ticketId = getStringParameter("ticketId");
        orderNo = getStringParameter("orderNo");
        verifyNo = getStringParameter("verifyNo");
        Bundle bundle = new Bundle();
        bundle.putString("ticketId", ticketId);
        bundle.putString("orderNo", orderNo);
        // The verify number is passed on under the key "voucherNo".
        bundle.putString("voucherNo", verifyNo);
        showContent(AppointShopFragment2.class, bundle);
    }

    @Override
    public int getLayout() {
        return R.layout.fg_container_title;
    }
}
