/*
 * Shows the discount list by copying the caller's cityId into a Bundle and handing it to
 * BekkaDiscountFragment, with isFull cleared. Unlike BekkaActivity, no showBack flag is added.
 */
package com.telnetor.android.ui.club;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.club.fragment.BekkaDiscountFragment;

/**
 * 打折
 */
public class BekkaDiscountActivity extends BaseActivity {
    @Override
    public void initView() {
        String cityId = getStringParameter("cityId");
        Bundle arg = new Bundle();
        arg.putString("cityId", cityId);
        showContent(BekkaDiscountFragment.class, arg);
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
