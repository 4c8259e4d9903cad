// Stand-in for JiaoZiVideoPlayer (cn.jzvd): the served 7.x AAR has another state numbering and API than the app's
// calls. A plain player: it shows the controls of its layout and walks through the player states with a clock,
// but decodes nothing (a video player is a device).
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class Jzvd extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        View.OnTouchListener {
    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    public static final int CURRENT_STATE_IDLE = -1;
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Orientation of the full-screen player (an ActivityInfo.SCREEN_ORIENTATION_* value). */
    public static int FULLSCREEN_ORIENTATION = 6;
    /** Orientation the activity returns to when the player leaves full screen. */
    public static int NORMAL_ORIENTATION = 1;
    /** Once true, playing away from Wi-Fi asks nothing. */
    public static boolean WIFI_TIP_DIALOG_SHOWED;
    public static Timer UPDATE_PROGRESS_TIMER;
    public static int VIDEO_IMAGE_DISPLAY_TYPE;
    protected static Jzvd CURRENT_JZVD;

    public int currentState = CURRENT_STATE_IDLE;
    public int currentScreen = SCREEN_WINDOW_NORMAL;
    public JZDataSource jzDataSource;
    public ImageView startButton;
    public SeekBar progressBar;
    public ImageView fullscreenButton;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;
    public boolean mTouchingProgressBar;
    public ProgressTimerTask mProgressTimerTask;

    private long playedBefore;
    private long playingSince;
    /** JZMediaManager.pause holds the clock without leaving the playing state, as a seek does. */
    private boolean mediaPaused;

    public Jzvd(Context context) {
        super(context);
        init(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected <T extends View> T findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    public void init(Context context) {
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
        }
        startButton = findByName("start");
        fullscreenButton = findByName("fullscreen");
        progressBar = findByName("bottom_seek_progress");
        currentTimeTextView = findByName("current");
        totalTimeTextView = findByName("total");
        bottomContainer = findByName("layout_bottom");
        topContainer = findByName("layout_top");
        textureViewContainer = findByName("surface_container");
        for (View view : new View[]{startButton, fullscreenButton, bottomContainer, textureViewContainer}) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(this);
        }
        if (textureViewContainer != null) {
            textureViewContainer.setOnTouchListener(this);
        }
    }

    public void setUp(String url, String title, int screen) {
        setUp(new JZDataSource(url, title), screen);
    }

    public void setUp(JZDataSource dataSource, int screen) {
        jzDataSource = dataSource;
        currentScreen = screen;
        onStateNormal();
    }

    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        onStatePreparing();
        // Playing begins at once in this stub, whereas the library first prepares the media and
        // calls onPrepared only once it is ready.
        onPrepared();
    }

    /** The source is ready: playing starts. */
    public void onPrepared() {
        onStatePlaying();
    }

    public void onStateNormal() {
        currentState = CURRENT_STATE_NORMAL;
        cancelProgressTimer();
        playedBefore = 0;
        updateStartImage();
    }

    public void onStatePreparing() {
        currentState = CURRENT_STATE_PREPARING;
        resetProgressAndTime();
        updateStartImage();
    }

    public void onStatePlaying() {
        currentState = CURRENT_STATE_PLAYING;
        mediaPaused = false;
        playingSince = SystemClock.elapsedRealtime();
        startProgressTimer();
        updateStartImage();
    }

    public void onStatePause() {
        playedBefore = getCurrentPositionWhenPlaying();
        currentState = CURRENT_STATE_PAUSE;
        cancelProgressTimer();
        updateStartImage();
    }

    public void onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        cancelProgressTimer();
        updateStartImage();
    }

    /** Shows the start button for the current state. */
    public void updateStartImage() {
        if (startButton != null) {
            startButton.setSelected(currentState == CURRENT_STATE_PLAYING);
        }
    }

    /** Whether this player holds the media now (playing or paused), so it resumes rather than starts again. */
    public boolean isCurrentPlay() {
        return CURRENT_JZVD == this;
    }

    public void reset() {
        onStateNormal();
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
    }

    public long getCurrentPositionWhenPlaying() {
        if (currentState == CURRENT_STATE_PLAYING && !mediaPaused) {
            return playedBefore + SystemClock.elapsedRealtime() - playingSince;
        }
        return playedBefore;
    }

    /** Plays the source's address at urlMapIndex from seekToInAdvance ms on. */
    public void changeUrl(int urlMapIndex, long seekToInAdvance) {
        jzDataSource.currentUrlIndex = urlMapIndex;
        onStatePreparing();
        playedBefore = seekToInAdvance;
        onPrepared();
    }

    /** Called once a JZMediaManager.seekTo has moved the position. */
    public void onSeekComplete() {
    }

    void pauseMedia() {
        if (!mediaPaused) {
            playedBefore = getCurrentPositionWhenPlaying();
            mediaPaused = true;
        }
    }

    void startMedia() {
        if (mediaPaused) {
            mediaPaused = false;
            playingSince = SystemClock.elapsedRealtime();
        }
    }

    void seekMedia(long position) {
        playedBefore = position;
        playingSince = SystemClock.elapsedRealtime();
        onSeekComplete();
    }

    /** The length is unknown without a decoder. */
    public long getDuration() {
        return 0;
    }

    public void startProgressTimer() {
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 300);
    }

    public void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }

    public void setProgressAndText(int progress, long position, long duration) {
        if (!mTouchingProgressBar && progressBar != null && progress != 0) {
            progressBar.setProgress(progress);
        }
        if (currentTimeTextView != null && position != 0) {
            currentTimeTextView.setText(stringForTime(position));
        }
        if (totalTimeTextView != null) {
            totalTimeTextView.setText(stringForTime(duration));
        }
    }

    public void resetProgressAndTime() {
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        if (currentTimeTextView != null) {
            currentTimeTextView.setText(stringForTime(0));
        }
        if (totalTimeTextView != null) {
            totalTimeTextView.setText(stringForTime(0));
        }
    }

    static String stringForTime(long timeMs) {
        long seconds = timeMs / 1000;
        // Minutes are not split into hours here, so 3,725,000 ms becomes 3725 s and shows as
        // 62:05; the library's formatter adds an hour field once the time passes 60 minutes.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            if (currentState == CURRENT_STATE_PLAYING) {
                onStatePause();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                onStatePlaying();
            } else if (jzDataSource != null) {
                startVideo();
            }
        } else if (v == fullscreenButton) {
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                backPress();
            } else if (jzDataSource != null) {
                startFullscreenDirectly(getContext(), getClass(), jzDataSource);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This stub handles no gesture, whereas the library's player reads drags on the video area
        // to seek or to change volume and brightness in full screen.
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        // Releasing the bar moves no position in this stub, whereas the library seeks the media to
        // the dragged progress.
        if (currentState == CURRENT_STATE_PLAYING) {
            startProgressTimer();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Leaves full screen or stops the playing video; returns whether the back press was used. */
    public static boolean backPress() {
        Jzvd current = CURRENT_JZVD;
        if (current != null && current.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            Activity activity = findActivity(current.getContext());
            current.reset();
            if (current.getParent() instanceof ViewGroup) {
                ((ViewGroup) current.getParent()).removeView(current);
            }
            if (activity != null) {
                activity.setRequestedOrientation(NORMAL_ORIENTATION);
            }
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
        }
    }

    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.currentState == CURRENT_STATE_PLAYING) {
            CURRENT_JZVD.onStatePause();
        }
    }

    public static void goOnPlayOnResume() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.currentState == CURRENT_STATE_PAUSE) {
            CURRENT_JZVD.onStatePlaying();
        }
    }

    public static void setVideoImageDisplayType(int type) {
        // The stub only stores the type, whereas the library also rescales the video surface to
        // it.
        VIDEO_IMAGE_DISPLAY_TYPE = type;
    }

    public static void startFullscreenDirectly(Context context, Class<?> playerClass, String url, String title) {
        startFullscreenDirectly(context, playerClass, new JZDataSource(url, title));
    }

    /** Covers the activity with a new player of the given class and starts it. */
    public static void startFullscreenDirectly(Context context, Class<?> playerClass, JZDataSource dataSource) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        try {
            Constructor<?> constructor = playerClass.getConstructor(Context.class);
            Jzvd player = (Jzvd) constructor.newInstance(activity);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Only the orientation changes here, whereas the library also hides the status bar and
            // action bar for full screen.
            activity.setRequestedOrientation(FULLSCREEN_ORIENTATION);
            player.setUp(dataSource, SCREEN_WINDOW_FULLSCREEN);
            player.startVideo();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + playerClass, e);
        }
    }

    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                post(() -> {
                    long position = getCurrentPositionWhenPlaying();
                    long duration = getDuration();
                    // Because getDuration always gives 0 in this stub, progress stays 0, so
                    // setProgressAndText never moves the bar and the total shows 00:00, while the
                    // current time still counts up from the clock; the library scales by the real
                    // length.
                    int progress = duration == 0 ? 0 : (int) (position * 100 / duration);
                    setProgressAndText(Math.min(progress, 100), position, duration);
                });
            }
        }
    }
}
