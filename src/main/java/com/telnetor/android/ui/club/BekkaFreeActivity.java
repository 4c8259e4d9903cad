/*
 * Shows the free-order activity list by copying the caller's cityId into a Bundle and handing it
 * to BekkaFreeFragment, with isFull cleared for this screen.
 */
package com.telnetor.android.ui.club;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.club.fragment.BekkaFreeFragment;

/**
 * 免单  活动
 */
public class BekkaFreeActivity extends BaseActivity {
    @Override
    public void initView() {
        String cityId = getStringParameter("cityId");
        getIntParameter("type", 0);
        Bundle arg = new Bundle();
        arg.putString("cityId", cityId);
        showContent(BekkaFreeFragment.class, arg);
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
