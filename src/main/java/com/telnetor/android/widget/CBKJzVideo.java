package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.yalantis.ucrop.R;

public class CBKJzVideo extends JzvdStd {
    public PlayVideoStateListener playVideoStateListener;

    public CBKJzVideo(Context context) {
        super(context);
    }

    public CBKJzVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayVideoStateListener(PlayVideoStateListener playVideoStateListener) {
        this.playVideoStateListener = playVideoStateListener;
    }

    public interface PlayVideoStateListener {
        void onPlayCompleted();
    }

    @Override
    public void m0() {
        // Only the a == 6 branch calls playVideoStateListener, and only when one is set; the other
        // branches just update d and f0.
        if (a == 3) {
            d.setVisibility(View.VISIBLE);
            d.setImageResource(R.drawable.jz_click_pause_selector);
            f0.setVisibility(View.INVISIBLE);
        } else if (a == 7) {
            d.setVisibility(INVISIBLE);
            f0.setVisibility(View.INVISIBLE);
        } else if (a == 6) {
            d.setVisibility(View.VISIBLE);
            d.setImageResource(R.drawable.jz_click_replay_selector);
            f0.setVisibility(View.VISIBLE);
            if (playVideoStateListener != null) {
                playVideoStateListener.onPlayCompleted();
            }
        } else {
            d.setImageResource(R.drawable.jz_click_play_selector);
            f0.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fullscreen) {
            // setVideoImageDisplayType is static on Jzvd, so each value set here applies to every
            // player. When a is 6 the value stays at 2; otherwise b picks 2 or 0.
            Jzvd.setVideoImageDisplayType(2);
            if (a == 6) {
                return;
            }
            if (b == 2) {
                Jzvd.setVideoImageDisplayType(2);
            } else {
                Jzvd.setVideoImageDisplayType(0);
            }
        }
        if (v.getId() == R.id.back) {
            Jzvd.setVideoImageDisplayType(2);
        }
    }
}
