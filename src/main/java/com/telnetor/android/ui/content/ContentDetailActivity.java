/*
 * Uses the base container layout, opts out of full mode by clearing isFull in setFull, and adds
 * nothing in initView.
 */
package com.telnetor.android.ui.content;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;

public class ContentDetailActivity extends BaseActivity {


    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public int getLayout() {
        return R.layout.base_container;
    }

    @Override
    public void initView() {

    }
}
