/*
 * Shows MyGoodsListFragment inside the R.layout.frame container, under the page title set in
 * initView.
 */
package com.telnetor.android.ui.my;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.my.fragment.MyGoodsListFragment;

/**
 * 我的收藏
 */
public class MyGoodsCollectActivity extends BaseActivity {

    @Override
    public void initView() {
        setPageTitle("我的收藏");
        showContent(MyGoodsListFragment.class);
    }

    @Override
    public int getLayout() {
        return R.layout.frame;
    }


}
