/*
 * Hosts DiscoveryFragment with "isBack" set to true in its arguments, and overrides setFull so
 * isFull is false for this screen.
 */
package com.telnetor.android.ui.index;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.fragment.DiscoveryFragment;

public class DiscoveryActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBack", true);
        showContent(DiscoveryFragment.class, bundle);
    }

    @Override
    public void setFull() {
        this.isFull = false;
    }
}
