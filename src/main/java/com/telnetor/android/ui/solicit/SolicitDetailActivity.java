/*
 * Hosts SolicitDetailFragment with isFull set to false, forwarding the solicitid and type launch
 * parameters as its arguments.
 */
package com.telnetor.android.ui.solicit;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.solicit.fragment.SolicitDetailFragment;

/**
 *  发约征集详情页面
 */
public class SolicitDetailActivity extends BaseActivity {
    public String solicitId;
    @Override
    public void setFull() {
        isFull = false;
    }
    @Override
    public int getLayout() {
        return R.layout.fragment_comment_container;
    }

    @Override
    public void initView() {
        // The key here is lowercase solicitid, unlike the solicitId key read by
        // SolicitUserActivity; callers must use this spelling for this page.
        solicitId = getStringParameter("solicitid");
        String type = getStringParameter("type");
        Bundle bundle = new Bundle();
        bundle.putString("solicitid",solicitId);
        bundle.putString("type",type);

        showContent(SolicitDetailFragment.class, bundle);
    }
}
