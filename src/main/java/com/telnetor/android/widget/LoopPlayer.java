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
    public void m(Context context) {
        super.m(context);

    }

    @Override
    public void T() {
        super.T();
        S.setVisibility(GONE);
    }

    /**
     * Parent handling runs first. In state 6 the player goes through T(), which also hides S, and
     * f_4 is always hidden.
     */
    @Override
    public void m0() {
        super.m0();
        if (a == 6) {
            T();
        }
        f_4.setVisibility(GONE);
    }


    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int coverImg, int bottomPro) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, coverImg, bottomPro);

    }
    /**
     * Empty, so the parent behaviour does not run.
     */
    @Override
    public void V(){
    }
}
