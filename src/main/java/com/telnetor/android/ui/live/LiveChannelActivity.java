/*
 * Hosts LiveChannelFragment in the base content layout, handing the liveId parameter on as its
 * argument.
 */
package com.telnetor.android.ui.live;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.live.fragment.LiveChannelFragment;

public class LiveChannelActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_content_base;
    }

    /**
     * Overrides the base hook so isFull is false for this screen.
     */
    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public void initView() {
        String liveId = getStringParameter("liveId");
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        showContent(LiveChannelFragment.class, bundle);
    }
}
