/*
 * Hosts QATravelListFragment in the shared container layout; the fragment does all the work.
 */
package com.telnetor.android.ui.qa;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.qa.fragment.QATravelListFragment;

/** 问答列表 */
public class QATravelActivity extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_container;
	}

	@Override
	public void initView() {
		showContent(QATravelListFragment.class);
	}

}
