/*
 * Shows the rebate activity list by copying the caller's cityId into a Bundle and handing it to
 * BekkaRebateFragment, with isFull cleared for this screen.
 */
package com.telnetor.android.ui.club;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.club.fragment.BekkaRebateFragment;

/**
 * 返利   活动
 */
public class BekkaRebateActivity extends BaseActivity {
    @Override
    public void initView() {
        String cityId = getStringParameter("cityId");
        getIntParameter("type", 0);
        Bundle arg = new Bundle();
        arg.putString("cityId", cityId);
        showContent(BekkaRebateFragment.class,arg);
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
