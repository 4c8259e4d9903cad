/*
 * Hosts an IndexDiscoverFragment built from the "keyword" and "cityid" string parameters and adds
 * it to the content container when the content is set up.
 */
package com.telnetor.android.biz.discover;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.discover.fragment.IndexDiscoverFragment;
import com.telnetor.android.util.Logger;

public class DiscoverResultActivity extends BaseActivity {
    String keyword;
    String cityId;

    @Override
    public int getLayoutId() {
        return R.layout.discover_activity_layout;
    }


    @Override
    public void setupContent() {
         keyword = getStringParam("keyword");
         cityId=getStringParam("cityid");
        IndexDiscoverFragment f=IndexDiscoverFragment.newInstance(true,keyword,cityId);
        // commitAllowingStateLoss lets the add go through even after state is saved, at the cost
        // of losing the transaction if the activity is later restored; each call adds another
        // fragment under the tag "tags".
        getSupportFragmentManager().beginTransaction().add(R.id.content, f, "tags").commitAllowingStateLoss();
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.error("=========onDestroy==========" + this);
    }
}
