/*
 * Activity that sets a fixed page title and fills its content area with TopicListFragment, using
 * the layout id that getLayout returns.
 */
package com.telnetor.android.ui.qa;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.fragment.TopicListFragment;

public class TopicListActivity extends BaseActivity {

	@Override
	public int getLayout() {
		return 2131492898;
	}

	@Override
	public void initView() {
		setPageTitle("话题");
		showContent(TopicListFragment.class);
	}

	
}
