/*
 * Shows MyKidsInfoFragment in the R.layout.frame container; the activity adds nothing else.
 */
package com.telnetor.android.ui.my;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.my.fragment.MyKidsInfoFragment;

public class MyKidsInfoActivity extends BaseActivity {
	@Override
	public int getLayout() {
		return R.layout.frame;
	}

	@Override
	public void initView() {
        showContent(MyKidsInfoFragment.class);
	}
}
