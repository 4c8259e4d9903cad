/*
 * Picks one of four bekka fragments from the int parameter type and shows it with the caller's
 * cityId, so this one activity can host the free-order, rebate, discount or earn list.
 */
package com.telnetor.android.ui.club;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.club.fragment.BekkaDiscountFragment;
import com.telnetor.android.ui.club.fragment.BekkaEarnFragment;
import com.telnetor.android.ui.club.fragment.BekkaFreeFragment;
import com.telnetor.android.ui.club.fragment.BekkaRebateFragment;

public class BekkaDetailActivity extends BaseActivity {
    @Override
    public void initView() {
        String cityId = getStringParameter("cityId");
        // When the caller passes no type it defaults to 0, so the free-order fragment is shown.
        int type = getIntParameter("type", 0);
        Bundle arg = new Bundle();
        arg.putString("cityId", cityId);
        if (0 == type) {//免单
            showContent(BekkaFreeFragment.class, arg);
        } else if (1 == type) {//返利
            showContent(BekkaRebateFragment.class, arg);
        } else if (2 == type) {//打折
            showContent(BekkaDiscountFragment.class, arg);
        } else {
            showContent(BekkaEarnFragment.class, arg);
        }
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
