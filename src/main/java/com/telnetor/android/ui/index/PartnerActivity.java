/*
 * Hosts PartnerFragment with no arguments, and overrides setFull so isFull is false for this
 * screen.
 */
package com.telnetor.android.ui.index;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.fragment.PartnerFragment;

public class PartnerActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        showContent(PartnerFragment.class);
    }

    @Override
    public void setFull() {
        this.isFull = false;
    }
}
