/*
 * Hosts PartnerStrategyFragment as the only content of a plain page layout; initView just passes
 * the fragment class to showContent.
 */
package com.telnetor.android.ui.index;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.fragment.PartnerStrategyFragment;
import com.trs.app.aim_tip.R;

public class PartnerStrategyActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_page;
    }

    @Override
    public void initView() {
        showContent(PartnerStrategyFragment.class);
    }

}
