/*
 * Sets the page title from the title extra and hosts IndexFreeFragment. Its arguments carry
 * "isRefresh" set to true.
 */
package com.telnetor.android.ui.index;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.fragment.IndexFreeFragment;

public class FreeListActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return 2131492898;
    }

    @Override
    public void initView() {
        setPageTitle(getStringParameter("title"));
        Bundle args = new Bundle();
        args.putBoolean("isRefresh", true);
        showContent(IndexFreeFragment.class, args);

    }

}
