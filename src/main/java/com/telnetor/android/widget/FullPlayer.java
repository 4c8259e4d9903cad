/*
 * Customises the library's standard video player. It keeps the bottom progress bar hidden after
 * setup, URL changes and control updates, and a static listener is told about replays. Dragging
 * the seek bar pauses playback and stops polling on touch start; on release polling restarts and a
 * seek is issued, and onSeekComplete resumes playback. ProgressTask polls the position and updates
 * the bar and time texts on the UI thread.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.TimeUtils;

import java.util.Timer;

public class FullPlayer extends JzvdStd {

    public ImageView thumbImage;
    /**
     * Static, so every instance shares one listener and the latest setOnPlayVideoStateListener
     * call applies to all players.
     */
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
    public void init(Context context) {
        super.init(context);
        // The thumbnail may be absent from the layout; when it is present, its clicks go to this
        // class's onClick.
        thumbImage= (ImageView) findViewById(2131297495);
        if (thumbImage != null) {
            thumbImage.setOnClickListener(this);
        }


    }

    /**
     * Empty body, so the parent's time and battery update never runs for this player.
     */
    @Override
    public void setSystemTimeAndBattery() {

    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        new StringBuilder().append("==getCurrentPosition=").append(JZMediaManager.getCurrentPosition());
    }


    @Override
    public void onSeekComplete() {
        // Resumes playback once a seek finishes; onStartTrackingTouch paused it when the drag
        // began.
        JZMediaManager.start();
    }

    @Override
    public void changeUrl(int urlMapIndex, long seekToInAdvance) {
        super.changeUrl(urlMapIndex, seekToInAdvance);
        // Hiding after the parent call keeps the bottom bar hidden whatever visibility the parent
        // applied; setUp and setAllControlsVisiblity do the same.
        bottomProgressBar.setVisibility(GONE);
    }

    /**
     * In the auto-complete state the start button shows the replay drawable and the listener receives onReplay.
     */
    @Override
    public void updateStartImage() {
        // The error branch hides both views; the final branch only swaps the image and leaves the
        // start button's visibility as it was.
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(2131231331);
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE){
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
            replayTextView.setVisibility(VISIBLE);
            if(playStateListener!=null){
                playStateListener.onReplay();
            }
        }  else {
            startButton.setImageResource(2131231320);
            replayTextView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void startProgressTimer() {
        // A new timer is only created while no task is held, so repeated calls don't stack tasks;
        // the first tick comes after 100 ms, then one every 300 ms.
        if (this.mProgressTimerTask == null) {
            UPDATE_PROGRESS_TIMER = new Timer();
            ProgressTask mProgressTimerTask = new ProgressTask();
            this.mProgressTimerTask = mProgressTimerTask;
            UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 100L, 300L);
        }
    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        // A zero progress or position is ignored, so the bars and current-time text keep their
        // last values, while the total time is always rewritten; the seek bar is left alone while
        // the user drags it.
        if (!mTouchingProgressBar) {
            if(progress!=0)progressBar.setProgress(progress);
        }
        if(progress!=0) bottomProgressBar.setProgress(progress);
        if (position!=0)currentTimeTextView.setText(TimeUtils.formatTime(position));
        totalTimeTextView.setText(TimeUtils.formatTime(duration));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setUp(JZDataSource videoSource, int objectCurrentState) {
        super.setUp(videoSource, objectCurrentState);
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            batteryTimeLayout.setVisibility(View.GONE);
        }
        bottomProgressBar.setVisibility(GONE);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int coverImg, int bottomPro) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, coverImg, bottomPro);
        bottomProgressBar.setVisibility(GONE);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        long newPosition = (getDuration() * seekBar.getProgress()) / 100;
        JZMediaManager.pause();
        cancelProgressTimer();
        // Walks up every ancestor and asks each one not to intercept touches, so a scrolling
        // container cannot take over the seek drag.
        ViewParent requestDisallowInterceptTouchEvent = getParent();
        while (requestDisallowInterceptTouchEvent != null) {
            requestDisallowInterceptTouchEvent.requestDisallowInterceptTouchEvent(true);
            requestDisallowInterceptTouchEvent = requestDisallowInterceptTouchEvent.getParent();
        }
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seek bar progress is a percentage: a 120000 ms video at progress 25 seeks to 30000 ms.
        long newPosition=(getDuration() * seekBar.getProgress()) / 100;
        startProgressTimer();
        JZMediaManager.seekTo(newPosition);
    }

    public class ProgressTask extends Jzvd.ProgressTimerTask {
        public ProgressTask() {
            super();
        }

        /**
         * Runs on the timer thread and only while playing. View updates are posted to the UI thread.
         */
        @Override
        public void run() {
            if (FullPlayer.this.currentState == CURRENT_STATE_PLAYING) {
                FullPlayer.this.post(new Runnable() {
                    @Override
                    public void run() {
                        long position = JZMediaManager.getCurrentPosition();
                        long duration = FullPlayer.this.getDuration();
                        // A zero duration is treated as 1 to avoid dividing by zero; 30000 ms of
                        // 120000 ms gives 25.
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
