/*
 * A single lazily built instance owns at most one MediaPlayer at a time. open releases the old
 * player and builds a new one with this object as every listener, then prepares it asynchronously.
 * onPrepared marks it prepared, applies any pending start position and resumes when autoPlay is
 * set. resume starts a main-thread ticker that reports progress every 500 ms until playback stops.
 * The url field outlives the player after stop and errors, so play() can reopen it from the
 * beginning. The prepared flag guards every call into the player.
 */
package com.telnetor.android.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * The app's one audio player: plays a URL from a position, reports loading, progress (twice a
 * second while playing), play state and completion to the listeners set on it.
 */
public class AudioPlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Receives the current position in ms on each tick, except while setSeeking(true) is in force.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    public interface PreparedListener {
        void onPrepared();
    }

    /**
     * Called with the target ms only when seekTo reaches a prepared player.
     */
    public interface SeekListener {
        void onSeek(int progress);
    }

    /**
     * Called with true from resume, and with false from pause, stop (only if it was playing) and
     * completion.
     */
    public interface PlayStateChangeListener {
        void onPlayStateChanged(boolean playing);
    }

    public interface CompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    /**
     * onLoadingStart comes just before prepareAsync; onLoadingEnd comes on preparation or on any
     * error, and onError follows it.
     */
    public interface LoadingListener extends CompletionListener {
        void onLoadingStart(MediaPlayer mp);

        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onLoadingEnd(MediaPlayer mp);

        void onError(MediaPlayer mp, int what, int extra);
    }

    /**
     * Gets preparation, play state, buffering and completion, but is not told of errors.
     */
    public interface StateListener extends PreparedListener, PlayStateChangeListener, CompletionListener {
        void onBufferingUpdate(int percent);
    }

    /**
     * Built on first getInstance, under the class lock.
     */
    private static AudioPlayerManager instance;

    /**
     * Tied to the main looper, so progress ticks reach listeners on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String url;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private String source;
    /**
     * Position in ms to seek to once the player is prepared; onPrepared resets it to 0 after using
     * it.
     */
    private int startPosition;
    /**
     * -1 means no audio attributes are set. Only prepare changes it, and every later open reuses
     * it.
     */
    private int streamType = -1;
    private boolean prepared;
    private boolean autoPlay = true;
    /**
     * Mutes progress reports only; the ticker keeps rescheduling itself meanwhile.
     */
    private boolean seeking;

    private LoadingListener loadingListener;
    private ProgressListener progressListener;
    private PreparedListener preparedListener;
    private SeekListener seekListener;
    private PlayStateChangeListener playStateChangeListener;
    private StateListener stateListener;

    /**
     * The ticker ends itself on the first run that finds nothing playing, so it also stops after a
     * pause or completion that did not remove it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (!seeking && progressListener != null) {
                    progressListener.onProgress(getCurrentPosition());
                }
                // A 500 ms repost gives the two reports a second.
                handler.postDelayed(this, 500);
            }
        }
    };

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    /** Loads the URL; playback starts once it is ready when auto play is on. */
    public void prepare(String url, int streamType) {
        // The stream type stays set for later play calls, which reopen without passing one.
        // autoPlay is left as it is, so this starts playback unless setAutoPlay(false) was called.
        this.streamType = streamType;
        open(url, 0);
    }

    private void open(String url, int position) {
        // The old player is freed and prepared cleared before anything else, so no callback state
        // from it can leak into the new load.
        releasePlayer();
        this.url = url;
        this.startPosition = position;
        // An empty URL leaves no player. The empty value is still stored, so play() with no
        // arguments will not reopen it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        player = new MediaPlayer();
        if (streamType >= 0) {
            player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
        }
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        // Setup failures go through onError, so listeners hear of them the same way as player
        // errors and the half-built player is released.
        try {
            player.setDataSource(url);
            if (loadingListener != null) {
                loadingListener.onLoadingStart(player);
            }
            player.prepareAsync();
        } catch (Exception e) {
            Logger.error("audio " + url + ": " + e);
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Plays the URL from the position (ms), or resumes it when it is the one loaded. */
    public void play(String url, int position) {
        autoPlay = true;
        // With the same URL already loaded, a prepared player seeks only when the position is
        // positive and then resumes. For example, play(url, 0) continues from where it paused
        // rather than restarting. A player still preparing just has its pending start position
        // replaced.
        if (player != null && TextUtils.equals(url, this.url)) {
            if (prepared) {
                if (position > 0) {
                    player.seekTo(position);
                }
                resume();
            } else {
                startPosition = position;
            }
        } else {
            // A different URL, or no player (after stop or an error), loads afresh at the given
            // position.
            open(url, position);
        }
    }

    public void play(String url) {
        play(url, 0);
    }

    public void start(String url, int position) {
        play(url, position);
    }

    /** Plays what is loaded. */
    public void play() {
        autoPlay = true;
        // A prepared player resumes. A player still preparing will start in onPrepared, because
        // autoPlay is now true. With no player but a remembered URL, it reopens from 0.
        if (prepared) {
            resume();
        } else if (player == null && !TextUtils.isEmpty(url)) {
            open(url, 0);
        }
    }

    public void start() {
        play();
    }

    public void resume() {
        // Does nothing while already playing. Removing the ticker before posting it keeps only one
        // chain of ticks running.
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            notifyPlayState(true);
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            notifyPlayState(false);
        }
        // Runs even when nothing was playing, so no ticker survives a pause.
        handler.removeCallbacks(progressTask);
    }

    public void stop() {
        // Read before the release, since afterwards isPlaying is always false.
        boolean wasPlaying = isPlaying();
        releasePlayer();
        if (wasPlaying) {
            notifyPlayState(false);
        }
    }

    /** Stops and forgets the loaded URL and the listeners. */
    public void release() {
        stop();
        // Clearing the URL stops play() from reopening it. Listeners must be set again after this.
        url = null;
        loadingListener = null;
        progressListener = null;
        preparedListener = null;
        seekListener = null;
        playStateChangeListener = null;
        stateListener = null;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /**
     * Seeking a prepared player also resumes it, even from a pause. Otherwise the position waits
     * for onPrepared. If there is no player at all, the next open overwrites it with its own
     * position.
     */
    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
            if (seekListener != null) {
                seekListener.onSeek(position);
            }
            resume();
        } else {
            startPosition = position;
        }
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    /**
     * False until onPrepared and after any release, without touching the player in between.
     */
    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /**
     * 0 whenever no prepared player exists; the same holds for getDuration below.
     */
    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public String getUrl() {
        return url;
    }

    public String getCurrentUrl() {
        return url;
    }

    /** A caller's own note of what it last loaded. */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Every play and start call sets this back to true. Turning it off only affects a prepare call
     * or a load still in progress.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    public void setPlayStateChangeListener(PlayStateChangeListener listener) {
        this.playStateChangeListener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    private void notifyPlayState(boolean playing) {
        if (playStateChangeListener != null) {
            playStateChangeListener.onPlayStateChanged(playing);
        }
        if (stateListener != null) {
            stateListener.onPlayStateChanged(playing);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Listeners run before the pending seek, so a position read inside them is not yet the
        // start position.
        prepared = true;
        if (loadingListener != null) {
            loadingListener.onLoadingEnd(mp);
        }
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        if (stateListener != null) {
            stateListener.onPrepared();
        }
        // Only positive positions are applied; a start of 0 needs no seek.
        if (startPosition > 0) {
            mp.seekTo(startPosition);
            startPosition = 0;
        }
        if (autoPlay) {
            resume();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player stays prepared, so resume or play can start it again.
        handler.removeCallbacks(progressTask);
        notifyPlayState(false);
        if (loadingListener != null) {
            loadingListener.onCompletion(mp);
        }
        if (stateListener != null) {
            stateListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // onLoadingEnd is sent first, so loading UI closes even when loading never began.
        if (loadingListener != null) {
            loadingListener.onLoadingEnd(mp);
            loadingListener.onError(mp, what, extra);
        }
        // Frees the player but keeps the URL, so play() can retry from the start. Play-state
        // listeners are not told.
        releasePlayer();
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (loadingListener != null) {
            loadingListener.onBufferingUpdate(mp, percent);
        }
        if (stateListener != null) {
            stateListener.onBufferingUpdate(percent);
        }
    }
}
