/*
 * Shows the screen titled 大家正在参与的全部活动, with KeepAllFragment as its whole content.
 */
package com.telnetor.android.ui.keep;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.keep.Fragment.KeepAllFragment;

public class KeepAllActivity extends BaseActivity {


    @Override
    public void initView() {
        setPageTitle("大家正在参与的全部活动");
        showContent(KeepAllFragment.class);
    }

    @Override
    public int getLayout() {
        return 2131492898;
    }
}
