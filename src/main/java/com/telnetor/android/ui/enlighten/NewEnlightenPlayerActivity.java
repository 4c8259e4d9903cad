/*
 * Hosts NewEnlightenPlayerFragment in the shared discover layout with isFull false, forwarding the
 * albumCode and trace extras unchanged. Back and pause events go through the Jzvd video player
 * first, so playback follows the activity's lifecycle.
 */
package com.telnetor.android.ui.enlighten;

import android.os.Bundle;

import cn.jzvd.Jzvd;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.enlighten.fragment.NewEnlightenPlayerFragment;

/**
 * 类描述：启蒙2.0播放页
 */
public class NewEnlightenPlayerActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_discover_main;
    }

    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public void initView() {
        String albumCode = getStringParameter("albumCode");
        String trace = getStringParameter("trace");
        Bundle data = new Bundle();
        data.putString("albumCode", albumCode);
        data.putString("trace", trace);
        showContent(NewEnlightenPlayerFragment.class, data);
    }

    @Override
    public void onBackPressed() {
        // A true result from Jzvd.backPress() consumes the back press, so the activity is not closed.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    /**
     * Pauses any Jzvd playback after the base pause handling, so video stops when the activity
     * leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }
}
