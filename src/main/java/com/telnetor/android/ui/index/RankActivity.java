/*
 * Shows a ranking list under a caller-given title: initView sets the title from the "title"
 * parameter and passes the "cityId" parameter to RankListFragment in a Bundle under the same key.
 */
package com.telnetor.android.ui.index;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.index.fragment.RankListFragment;
import com.trs.app.aim_tip.R;

public class RankActivity extends BaseActivity {

    @Override
    public void initView() {
        String title = getStringParameter("title");
        setPageTitle(title);
        String cityId = getStringParameter("cityId");
        Bundle bundle = new Bundle();
        bundle.putString("cityId", cityId);
        showContent(RankListFragment.class, bundle);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_page_title;
    }
}
