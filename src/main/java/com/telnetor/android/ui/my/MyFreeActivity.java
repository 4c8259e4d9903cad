/*
 * Shows MyFreeFragment in the R.layout.frame container; the fragment supplies all the content.
 */
package com.telnetor.android.ui.my;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.my.fragment.MyFreeFragment;

public class MyFreeActivity extends BaseActivity {
	@Override
	public int getLayout() {
		return R.layout.frame;
	}

	@Override
	public void initView() {
		showContent(MyFreeFragment.class);
	}
}
