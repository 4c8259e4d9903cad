/*
 * Opens the bekka list by copying the caller's cityId into a Bundle, adding showBack set to true,
 * and showing BekkaFragment with it. setFull clears isFull for this screen.
 */
package com.telnetor.android.ui.club;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.club.fragment.BekkaFragment;

/**
 * 贝卡免单/返利下的贝卡列表
 */
public class BekkaActivity extends BaseActivity {
    @Override
    public void initView() {
        String cityId = getStringParameter("cityId");
        Bundle arg = new Bundle();
        arg.putString("cityId", cityId);
        arg.putBoolean("showBack",true);
        showContent(BekkaFragment.class, arg);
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
