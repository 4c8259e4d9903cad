/*
 * Hosts SolicitUserFragment under a title bar, taking the page title from the title parameter and
 * passing solicitId on as the fragment's only argument.
 */
package com.telnetor.android.ui.solicit;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.solicit.fragment.SolicitUserFragment;

/**
 * 征集用户列表页面
 */
public class SolicitUserActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.fg_container_title;
    }

    @Override
    public void initView() {
        setPageTitle(getStringParameter("title"));
        // This page reads camel-case solicitId and forwards it under the same key.
        String solicitid = getStringParameter("solicitId");
        Bundle bundle = new Bundle();
        bundle.putString("solicitId",solicitid);
        showContent(SolicitUserFragment.class, bundle);
    }
}
