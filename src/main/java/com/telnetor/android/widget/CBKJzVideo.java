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
    public void updateStartImage() {
        // Only the auto-complete branch calls playVideoStateListener, and only when one is set; the
        // other branches just update the start button and the replay text.
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_pause_selector);
            replayTextView.setVisibility(View.INVISIBLE);
        } else if (currentState == CURRENT_STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(View.INVISIBLE);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
            replayTextView.setVisibility(View.VISIBLE);
            if (playVideoStateListener != null) {
                playVideoStateListener.onPlayCompleted();
            }
        } else {
            startButton.setImageResource(R.drawable.jz_click_play_selector);
            replayTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fullscreen) {
            // setVideoImageDisplayType is static on Jzvd, so each value set here applies to every
            // player. After completion the value stays at 2; otherwise the screen picks 2 or 0.
            Jzvd.setVideoImageDisplayType(2);
            if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                return;
            }
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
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
