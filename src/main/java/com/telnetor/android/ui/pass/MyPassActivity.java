/*
 * Hosts MyPassFragment, passing the caller's "filter" parameter into the fragment's arguments
 * under the same key.
 */
package com.telnetor.android.ui.pass;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.pass.fragment.MyPassFragment;

public class MyPassActivity extends BaseActivity {

    public boolean firstLoad = true;

    @Override
    public int getLayout() {
        return R.layout.layout_fragment_host;
    }

    @Override
    public void initView() {

        String filter = getStringParameter("filter");


        Bundle bundle = new Bundle();
        bundle.putString("filter", filter);


        // firstLoad is cleared before the fragment is shown.
        firstLoad = false;

        showContent(MyPassFragment.class, bundle);
    }
}
