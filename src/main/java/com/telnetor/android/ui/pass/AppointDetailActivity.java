/*
 * Reads a verifyNo and a type from its launch parameters and shows AppointDetailFragment with both
 * values under the same keys.
 */
package com.telnetor.android.ui.pass;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.pass.fragment.AppointDetailFragment;

public class AppointDetailActivity extends BaseActivity {


    public String verifyNo;
    public String type;


    @Override
    public int getLayout() {
        return R.layout.fg_container;
    }

    @Override
    public void initView() {
        verifyNo = getStringParameter("verifyNo");
        type = getStringParameter("type");
        Bundle bundle = new Bundle();
        bundle.putString("verifyNo", verifyNo);
        bundle.putString("type", type);
        showContent(AppointDetailFragment.class, bundle);
    }
}
