package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class LoopPlayer extends JzvdStd {

    public LoopPlayer(Context context) {
        super(context);
    }

    public LoopPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return 2131493506;
    }

    @Override
    public void init(Context context) {
        super.init(context);

    }

    @Override
    public void startVideo() {
        super.startVideo();
        loadingProgressBar.setVisibility(GONE);
    }

    /**
     * Parent handling runs first. In the auto-complete state the player starts again through startVideo(),
     * which also hides the loading spinner, and the replay text is always hidden.
     */
    @Override
    public void updateStartImage() {
        super.updateStartImage();
        if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startVideo();
        }
        replayTextView.setVisibility(GONE);
    }


    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int coverImg, int bottomPro) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, coverImg, bottomPro);

    }
    /**
     * Empty, so the parent behaviour does not run.
     */
    @Override
    public void onClickUiToggle(){
    }
}
