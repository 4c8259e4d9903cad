/*
 * Hosts a PublishedTravelFragment and hands it the travelId and type launch parameters in a bundle
 * through showContent.
 */
package com.telnetor.android.ui.travels;

import android.content.Intent;
import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.travels.fragment.PublishedTravelFragment;

public class PublishedTravelActivity extends BaseActivity {

    /**
     * Set once from the launch parameters; onNewIntent does not update it or the fragment.
     */
    public String travelId;

    @Override
    public int getLayout() {
        return R.layout.layout_content;
    }

    @Override
    public void initView() {
        // Either parameter may be missing, and both are passed on as read.
        travelId = getStringParameter("travelId");
        String type = getStringParameter("type");
        Bundle bundle = new Bundle();
        bundle.putString("travelId",travelId);
        bundle.putString("type",type);
        showContent(PublishedTravelFragment.class,bundle);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
