package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.TimeUtils;

import java.util.Timer;

/**
 * The replay listener is static, so setting it on any instance replaces it for all instances.
 */
public class FullPlayer extends JzvdStd {

    public ImageView thumbImage;
    public static PlayStateListener playStateListener;

    public FullPlayer(Context context) {
        super(context);
    }

    public FullPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return 2131493273;
    }

    public void setOnPlayVideoStateListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    @Override
    public void m(Context context) {
        super.m(context);
        // The thumbnail may be absent from the layout. Its clicks go through onClick below.
        thumbImage= (ImageView) findViewById(2131297495);
        if (thumbImage != null) {
            thumbImage.setOnClickListener(this);
        }


    }

    @Override
    public void c() {

    }

    @Override
    public void C() {
        super.C();
        new StringBuilder().append("==getCurrentPosition=").append(MediaManager.getCurrentPosition());
    }


    @Override
    public void w() {
        MediaManager.start();
    }

    @Override
    public void d(int screen, long vodeoId) {
        super.d(screen, vodeoId);
        R_2.setVisibility(GONE);
    }

    /**
     * In state 6 the start button shows the replay drawable and the listener receives onReplay.
     */
    @Override
    public void m0() {
        if (a == 3) {
            d.setVisibility(VISIBLE);
            d.setImageResource(2131231331);
            f0.setVisibility(INVISIBLE);
        } else if (a == 7) {
            d.setVisibility(INVISIBLE);
            f0.setVisibility(INVISIBLE);
        } else if (a == 6){
            d.setVisibility(VISIBLE);
            d.setImageResource(R.drawable.jz_click_replay_selector);
            f0.setVisibility(VISIBLE);
            if(playStateListener!=null){
                playStateListener.onReplay();
            }
        }  else {
            d.setImageResource(2131231320);
            f0.setVisibility(INVISIBLE);
        }
    }

    /**
     * A timer is created only while no task exists, so repeated calls do not stack progress tasks.
     * The first tick comes after 100 ms, then one every 300 ms.
     */
    @Override
    public void S() {
        if (t == null) {
            Jzvd.O = new Timer();
            ProgressTask mProgressTimerTask = new ProgressTask();
            t = mProgressTimerTask;
            Jzvd.O.schedule(mProgressTimerTask, 100L, 300L);
        }
    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        // Zero progress or position is ignored so that a momentary 0 does not reset the bars or
        // the time text. Duration is always shown.
        if (!u) {
            if(progress!=0)e.setProgress(progress);
        }
        if(progress!=0) R_2.setProgress(progress);
        if (position!=0)g.setText(TimeUtils.formatTime(position));
        h.setText(TimeUtils.formatTime(duration));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setUp(VideosSource videoSource, int objectCurrentState) {
        super.setUp(videoSource, objectCurrentState);
        if (b == 2) {
            W.setVisibility(View.GONE);
        }
        R_2.setVisibility(GONE);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int coverImg, int bottomPro) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, coverImg, bottomPro);
        R_2.setVisibility(GONE);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        long newPosition = (getDuration() * seekBar.getProgress()) / 100;
        MediaManager.pause();
        A();
        // Every ancestor is asked not to intercept, so a scrolling container cannot steal the seek
        // drag.
        ViewParent requestDisallowInterceptTouchEvent = getParent();
        while (requestDisallowInterceptTouchEvent != null) {
            requestDisallowInterceptTouchEvent.requestDisallowInterceptTouchEvent(true);
            requestDisallowInterceptTouchEvent = requestDisallowInterceptTouchEvent.getParent();
        }
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Multiplying before dividing keeps precision. For example, duration 200000 at progress 25
        // gives 50000.
        long newPosition=(getDuration() * seekBar.getProgress()) / 100;
        B();
        MediaManager.seekTo(newPosition);
    }

    public class ProgressTask extends Jzvd.b_2 {
        public ProgressTask() {
            super();
        }

        /**
         * Runs on the timer thread and only in state 3. View updates are posted to the UI thread.
         */
        @Override
        public void run() {
            if (FullPlayer.this.a == 3) {
                FullPlayer.this.post(new Runnable() {
                    @Override
                    public void run() {
                        long position = MediaManager.getCurrentPosition();
                        long duration = FullPlayer.this.getDuration();
                        // A divisor of 1 guards against a zero duration. For example, position
                        // 30000 of 120000 gives 25.
                        int progress = (int) (100L * position / (duration == 0 ? 1 : duration));
                        FullPlayer.this.setProgressAndText(progress, position, duration);
                    }
                });
            }
        }
    }

    public interface PlayStateListener {

        void onReplay();

    }
}
