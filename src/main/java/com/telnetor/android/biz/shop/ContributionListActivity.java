/*
 * Shows a contribution leaderboard for one shop. The activity reads the shop id from its launching
 * intent, sets the page title, and hosts a ContributionListFragment built for that id inside the
 * content container.
 */
package com.telnetor.android.biz.shop;

import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.shop.fragment.ContributionListFragment;
import com.telnetor.android.util.ViewUtils;

/**
 * 类名称: ContributionListActivity
 * 类描述: 贡献排行榜
 */
public class ContributionListActivity extends BaseActivity {
    String shopId;

    @Override
    public int getLayoutId() {
        return R.layout.msg_mi_message_list_layout;
    }

    @Override
    public void onInitComplete() {
    }

    @Override
    public void setupContent() {
        shopId = getIntent().getStringExtra("shopId");
        TextView title = (TextView) ViewUtils.findViewInActivity(this, R.id.page_title);
        title.setText("贡献榜");
        ContributionListFragment toDoListFragment = ContributionListFragment.newInstance(shopId);
        // If the intent has no "shopId" extra, getStringExtra yields null, and newInstance
        // receives that null. The fragment is added under the tag "newList".
        getSupportFragmentManager().beginTransaction().add(R.id.content, toDoListFragment, "newList").commit();
    }

}
