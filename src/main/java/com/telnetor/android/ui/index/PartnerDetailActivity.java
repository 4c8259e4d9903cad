/*
 * Hosts PartnerDetailFragment with no arguments and keeps the base activity's own setFull.
 */
package com.telnetor.android.ui.index;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.fragment.PartnerDetailFragment;

public class PartnerDetailActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        showContent(PartnerDetailFragment.class);
    }
}
