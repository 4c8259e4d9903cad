/*
 * Hosts ReplyFragment in the container layout, forwarding the answerId, rootCommentId and
 * rightButtonUrl parameters to it.
 */
package com.telnetor.android.ui.qa;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.qa.fragment.ReplyFragment;

public class ReplyActivity extends BaseActivity {

    public String answerId;
    public String rootCommentId;
    public String rightButtonUrl;

    @Override
    public void initView() {
        answerId = getStringParameter("answerId");
        rootCommentId = getStringParameter("rootCommentId");
        rightButtonUrl = getStringParameter("rightButtonUrl");

        // Values go to the fragment under the same keys they were read with, so it reads them by
        // those names.
        Bundle bundle = new Bundle();
        bundle.putString("answerId", answerId);
        bundle.putString("rootCommentId", rootCommentId);
        bundle.putString("rightButtonUrl", rightButtonUrl);
        showContent(ReplyFragment.class, bundle);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_container;
    }

}
