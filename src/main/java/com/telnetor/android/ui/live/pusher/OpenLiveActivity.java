/*
 * Hosts OpenLiveFragment as this activity's content. initView reads the title, cover and appointNo
 * string parameters and copies them under the same keys into a Bundle for the fragment, and
 * setFull keeps isFull false.
 */
package com.telnetor.android.ui.live.pusher;

import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.live.fragment.OpenLiveFragment;

public class OpenLiveActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        String title = getStringParameter("title");
        String cover = getStringParameter("cover");
        String appointNo = getStringParameter("appointNo");
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("cover", cover);
        bundle.putString("appointNo", appointNo);
        showContent(OpenLiveFragment.class, bundle);
    }

    @Override
    public void setFull() {
        isFull = false;
    }
}
