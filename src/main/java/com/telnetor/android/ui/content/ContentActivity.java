/*
 * Uses the shared base container layout and, once initView runs, shows ContentFragment as its
 * content through the base activity.
 */
package com.telnetor.android.ui.content;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.content.fragment.ContentFragment;

public class ContentActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.base_container;
    }

    @Override
    public void initView() {
        showContent(ContentFragment.class);
    }

}
