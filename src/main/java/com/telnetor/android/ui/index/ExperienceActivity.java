/*
 * Hosts ExperienceFragment with no arguments, and overrides setFull to set isFull to false for
 * this screen.
 */
package com.telnetor.android.ui.index;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.fragment.ExperienceFragment;

public class ExperienceActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        showContent(ExperienceFragment.class);
    }

    @Override
    public void setFull() {
        this.isFull = false;
    }

}
