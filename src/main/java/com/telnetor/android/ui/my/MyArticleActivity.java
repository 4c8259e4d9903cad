/*
 * Sets the page title and hosts MyArticleFragment inside the activity_shop layout.
 */
package com.telnetor.android.ui.my;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.my.fragment.MyArticleFragment;

/**
 * 我的专栏
 */
public class MyArticleActivity extends BaseActivity {

    @Override
    public void initView() {
        setPageTitle("我的专栏");
        showContent(MyArticleFragment.class);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_shop;
    }

}
