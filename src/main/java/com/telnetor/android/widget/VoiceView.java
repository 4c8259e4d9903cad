/*
 * Shows one audio item bound through setData, with a play button, seek bar, time labels and
 * buffering and error overlays, all driven by the shared AudioPlayerManager singleton. play and
 * togglePlayback register this view as the player's loading, progress, prepared, seek and
 * play-state listener through setMediaPlayer. They then start the bean's url from its saved
 * progress. Player callbacks write progress and playing state back into the bound VoiceBean and
 * the widgets, so a later setData call can restore the widgets from the bean. Seek bar drags pause
 * the player, track the position, and seek on release.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.telnetor.android.ui.bean.VoiceBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.AudioPlayerManager;

public class VoiceView extends RelativeLayout implements View.OnClickListener,
        AudioPlayerManager.LoadingListener, AudioPlayerManager.ProgressListener, AudioPlayerManager.PreparedListener, AudioPlayerManager.SeekListener, SeekBar.OnSeekBarChangeListener, AudioPlayerManager.PlayStateChangeListener {
    /**
     * bean is the item shown now. mediaBean is the item that was bound when the player listeners
     * were last attached, so the two differ after setData rebinds this view without reattaching.
     */
    public VoiceBean mediaBean, bean;
    public TextView currentTimeView;
    public TextView durationView;
    public ImageView playButton;
    public TextView percentView;
    public AppCompatSeekBar seekBar;
    /**
     * Holds the last dragged position, which is applied to the player when the drag ends.
     */
    public int seekProgress;
    /**
     * Set on the first progress tick past bean.max so the label is updated once rather than on
     * every overshooting tick.
     */
    public boolean progressOverMax = false;
    public RelativeLayout bufferingLayout, errorLayout;
    /**
     * When true, detaching from the window leaves playback running.
     */
    public boolean playStateOnDetach = false;//默认onDetachedFromWindow的时候播放状态
    public PlayStateListener playStateListener;

    public VoiceView(Context context) {
        super(context);
    }

    public VoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requires bean to be set, because it writes into bean before the null check. A null player is
     * only recorded on the bean.
     */
    private void setMediaPlayer(AudioPlayerManager mediaPlayer) {
        bean.mediaPlayer = mediaPlayer;
        mediaBean = bean;
        if (mediaPlayer != null) {
            mediaPlayer.setLoadingListener(this);
            bean.mediaPlayer.setProgressListener(this);
            bean.mediaPlayer.setPreparedListener(this);
            bean.mediaPlayer.setSeekListener(this);
            bean.mediaPlayer.setPlayStateChangeListener(this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // playButton, currentTimeView and durationView are used later without null checks, so the
        // layout must contain them. The other children are optional.
        currentTimeView = (TextView) ViewUtils.findView(this, R.id.current);
        seekBar = (AppCompatSeekBar) ViewUtils.findView(this, 2131300373);
        durationView = (TextView) ViewUtils.findView(this, 2131297511);
        bufferingLayout = (RelativeLayout) ViewUtils.findView(this, 2131296917);
        errorLayout = (RelativeLayout) ViewUtils.findView(this, 2131297569);
        percentView = (TextView) ViewUtils.findView(this, com.view.text.R.id.percent);
        playButton = (ImageView) ViewUtils.findView(this, 2131299826);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setEnabled(true);
        }
        playButton.setEnabled(true);
        playButton.setOnClickListener(this);
    }

    @Override
    public void onPrepared() {
        if (seekBar != null) {
            seekBar.setEnabled(true);
        }
        playButton.setEnabled(true);
    }

    @Override
    public void onLoadingStart(MediaPlayer mp) {
        if (bufferingLayout != null)
            bufferingLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (percentView != null)
            percentView.setText(percent + "%");
    }

    @Override
    public void onLoadingEnd(MediaPlayer mp) {
        if (bufferingLayout != null)
            bufferingLayout.setVisibility(GONE);
    }

    /**
     * Resetting bean.progress to 0 makes the next play start from the beginning. The listener is
     * told about completion only when this bean holds a player.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        currentTimeView.setText(DateUtils.formatTime(0L));
        if (bean != null && bean.mediaPlayer != null) {
            bean.isPlaying = false;
            bean.progress = 0;
            playButton.setSelected(false);
            if (playStateListener != null)
                playStateListener.onPlaybackCompleted();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The shared player keeps running only when setPlayStateOnDetachedFromWindow(true) was
        // called.
        if (bean != null && bean.mediaPlayer != null && !this.playStateOnDetach) {
            bean.mediaPlayer.pause();
        }
    }


    public void setOnPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void setPlayStateOnDetachedFromWindow(boolean playStateOnDetach) {
        this.playStateOnDetach = playStateOnDetach;
    }

    /**
     * onPlayingChanged fires from play, togglePlayback and player state changes.
     * onPlaybackCompleted fires only from onCompletion.
     */
    public interface PlayStateListener {
        void onPlayingChanged(boolean playing);

        void onPlaybackCompleted();
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        System.out.println("音频出错");
        if (errorLayout != null) {
            errorLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        if (bean != null) {
            if (bean.mediaPlayer != null) {
                bean.isPlaying = playing;
                playButton.setSelected(playing);
                if (playStateListener != null) {
                    playStateListener.onPlayingChanged(playing);
                }
            }
            // Keeps the earlier item's flag in step with the player after this view was rebound to
            // another bean.
            if (mediaBean != null && mediaBean != bean) {
                mediaBean.isPlaying = playing;
            }
        }
    }

    @Override
    public void onSeek(int progress) {
        if (bean.mediaPlayer != null) {

        }
    }

    public void play() {
        if (bean == null) return;

        if (seekBar != null) {
            seekBar.setEnabled(true);
        }
        // Any other item loaded on the shared player is paused before switching urls.
        if (!TextUtils.equals(bean.url, AudioPlayerManager.getInstance().getCurrentUrl())) {
            AudioPlayerManager.getInstance().pause();
        }
        // Reports playing only if the shared player was already playing before this start.
        if (playStateListener != null && AudioPlayerManager.getInstance().isPlaying()) {
            playStateListener.onPlayingChanged(true);
        }
        setMediaPlayer(AudioPlayerManager.getInstance());
        // Resumes from bean.progress, which drags and progress ticks keep current.
        AudioPlayerManager.getInstance().start(bean.url, bean.progress);

    }

    /**
     * 开始或结束播放
     */
    public void togglePlayback() {
        if (bean == null) return;
        if (seekBar != null) {
            seekBar.setEnabled(true);
        }
        // Pauses only when this item is both loaded and playing. Otherwise, for example when
        // another url is current, that url is paused and this one plays from its saved progress.
        if (TextUtils.equals(bean.url, AudioPlayerManager.getInstance().getCurrentUrl()) && AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().pause();
            if (playStateListener != null) {
                playStateListener.onPlayingChanged(false);
            }
        } else {
            if (!TextUtils.equals(bean.url, AudioPlayerManager.getInstance().getCurrentUrl())) {
                AudioPlayerManager.getInstance().pause();
            }
            // The listener is told "playing" before play is called, without waiting for the
            // player's state callback.
            if (playStateListener != null) {
                playStateListener.onPlayingChanged(true);
            }
            setMediaPlayer(AudioPlayerManager.getInstance());
            AudioPlayerManager.getInstance().play(bean.url, bean.progress);

        }
    }

    @Override
    public void onProgress(int progress) {
        if (bean.mediaPlayer != null) {
            // With bean.max 30000, a tick of 30200 updates the label once and leaves bean.progress
            // and the seek bar at their last in-range values. Further overshooting ticks are
            // ignored until progress falls back within max.
            if (progress > bean.max) {
                if (!progressOverMax) {
                    progressOverMax = true;
                    currentTimeView.setText(DateUtils.formatTime(progress));
                }
                return;
            }
            progressOverMax = false;

            //播放进度
            bean.progress = progress;
            currentTimeView.setText(DateUtils.formatTime(progress));
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }
        }
    }

    /**
     * Syncs every widget from the bean. A max or progress of zero or less shows 0 on the label and
     * resets the seek bar.
     */
    public void setData(VoiceBean bean1) {
        bean = bean1;
        if (bean1.max > 0) {
            durationView.setText(DateUtils.formatTime(bean1.max));
            if (seekBar != null) {
                seekBar.setMax(bean1.max);
            }
        } else {
            if (seekBar != null) seekBar.setMax(0);
            durationView.setText(DateUtils.formatTime(0L));
        }
        if (bean1.progress > 0) {
            if (seekBar != null) seekBar.setProgress(bean1.progress);
            currentTimeView.setText(DateUtils.formatTime(bean1.progress));
        } else {
            if (seekBar != null) seekBar.setProgress(0);
            currentTimeView.setText(DateUtils.formatTime(0L));
        }
        // The saved playing flag is kept only if the bean still holds a player, in which case the
        // listeners are reattached. Otherwise the flag is cleared so the button shows paused.
        if (bean1.isPlaying && bean1.mediaPlayer != null) {
            setMediaPlayer(bean1.mediaPlayer);
        } else {
            bean1.isPlaying = false;
        }
        playButton.setSelected(bean1.isPlaying);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Marks the player as seeking and pauses it for the length of the drag.
        if (bean != null && bean.mediaPlayer != null) {
            bean.mediaPlayer.setSeeking(true);
            bean.mediaPlayer.pause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from onProgress arrive with fromUser false, so only drags update
        // seekProgress and bean.progress.
        if (fromUser) {
            seekProgress = progress;
            if (bean != null) bean.progress = progress;
            currentTimeView.setText(DateUtils.formatTime(progress));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (bean != null) {
            if (bean.mediaPlayer != null) {

                bean.mediaPlayer.seekTo(seekProgress);
            }
            // With no player attached yet, a drag past zero starts playback, and togglePlayback
            // reads the dragged position from bean.progress.
            if (bean.mediaPlayer == null && seekProgress > 0) {
                togglePlayback();
            }
        }
        // Passes the seek bar to the analytics helper's click tracking once the drag ends.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // 播放按钮
        if (v.getId() == 2131299826) {
            togglePlayback();
        }
        // Each click is passed to the analytics helper after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public TextView getmCurrent() {
        return currentTimeView;
    }

    public ImageView getmPlay() {
        return playButton;
    }

    public AppCompatSeekBar getmSeekBar() {
        return seekBar;
    }

}
