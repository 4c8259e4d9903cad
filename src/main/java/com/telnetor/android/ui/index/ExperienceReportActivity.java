/*
 * Hosts ExperienceReportFragment with no arguments and keeps the base activity's own setFull.
 */
package com.telnetor.android.ui.index;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.fragment.ExperienceReportFragment;

public class ExperienceReportActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        showContent(ExperienceReportFragment.class);
    }

}
