/*
 * Hosts TopicFragment in the container layout, forwarding the questionId and backgroundColor
 * parameters under the same keys.
 */
package com.telnetor.android.ui.qa;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.qa.fragment.TopicFragment;

public class TopicActivity extends BaseActivity {

    public String questionId;
    public String backgroundColor;

    @Override
    public void initView() {
        questionId = getStringParameter("questionId");
        backgroundColor = getStringParameter("backgroundColor");

        Bundle bundle = new Bundle();
        bundle.putString("questionId", questionId);
        bundle.putString("backgroundColor", backgroundColor);
        showContent(TopicFragment.class, bundle);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_container;
    }

    /**
     * Sets the inherited isFull flag to false for this screen in place of the base setFull.
     */
    @Override
    public void setFull() {
        isFull = false;
    }

}
