/*
 * Shows QuestionSearchFragment in the container layout; this activity has no logic of its own.
 */
package com.telnetor.android.ui.qa;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.qa.fragment.QuestionSearchFragment;

public class SearchQuestionActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_container;
    }

    @Override
    public void initView() {
        showContent(QuestionSearchFragment.class);
    }

}
