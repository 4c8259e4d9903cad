/*
 * Sets a fixed page title and shows KeepMineFragment as the content of the activity_keep_mine
 * layout.
 */
package com.telnetor.android.ui.keep;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.keep.Fragment.KeepMineFragment;

public class KeepMineActivity extends BaseActivity {

    @Override
    public void initView() {
        setPageTitle("我的打卡簿");
        showContent(KeepMineFragment.class);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_keep_mine;
    }
}
