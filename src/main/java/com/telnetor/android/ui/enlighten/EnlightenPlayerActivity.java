/*
 * Hosts EnlightenPlayerFragment for one album in the shared discover layout. Back and pause events
 * go through the Jzvd video player first, so playback follows the activity's lifecycle.
 */
package com.telnetor.android.ui.enlighten;

import android.os.Bundle;

import cn.jzvd.Jzvd;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.enlighten.fragment.EnlightenPlayerFragment;

/**
 * 类描述：专辑播放页
 */
public class EnlightenPlayerActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_discover_main;
    }

    @Override
    public void initView() {
        // The launching intent's code extra is forwarded to the fragment under the key albumCode.
        String code = getStringParameter("code");

        Bundle data = new Bundle();
        data.putString("albumCode", code);
        showContent(EnlightenPlayerFragment.class, data);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press ends here and the activity stays open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    /**
     * Pauses Jzvd playback after the base class's own pause handling, so video stops when the
     * screen is left.
     */
    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }
}
