/*
 * Reads ticketStoreId, orderNo and verifyNo from the launch parameters and passes them, under the
 * same keys, to GroupEventChoiceFragment shown in the act_content layout. The activity itself
 * keeps them only as public fields.
 */
package com.telnetor.android.ui.pass;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.pass.fragment.GroupEventChoiceFragment;

public class GroupEventChoiceActivity extends BaseActivity {

    public String ticketStoreId;
    public String orderNo;
    public String verifyNo;

    @Override
    public void initView() {
        ticketStoreId = getStringParameter("ticketStoreId");
        orderNo = getStringParameter("orderNo");
        verifyNo = getStringParameter("verifyNo");
        Bundle bundle = new Bundle();
        bundle.putString("ticketStoreId", ticketStoreId);
        bundle.putString("orderNo", orderNo);
        bundle.putString("verifyNo", verifyNo);
        showContent(GroupEventChoiceFragment.class, bundle);
    }

    @Override
    public int getLayout() {
        return R.layout.act_content;
    }
}
