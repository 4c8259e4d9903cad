/*
 * Shows a titled container screen and adds a goods-collection list fragment to its content area,
 * tagged "newList".
 */
package com.telnetor.android.biz.my;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.my.fragment.MyGoodsListFragment;

public class MyGoodsCollectActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_commom_title_layout;
    }

    @Override
    public void setupContent() {
        // set the title
        setTitle2("我的收藏");

        // populate the content
        MyGoodsListFragment newFragment = MyGoodsListFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.content,
                newFragment, "newList").commit();

    }
}
