/*
 * Shows the shared activity_discover_main layout with isFull set to false and adds no fragment or
 * views, since initView is empty.
 */
package com.telnetor.android.ui.enlighten;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;

public class EnlightenActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_discover_main;
    }

    @Override
    public void setFull() {
        isFull = false;
    }
    @Override
    public void initView() {
    }
}
