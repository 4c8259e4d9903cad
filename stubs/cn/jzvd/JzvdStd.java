// Stand-in for JiaoZiVideoPlayer (cn.jzvd): the served 7.x AAR has another state numbering and API than the app's
// calls. The standard player: a poster image, title, back button and progress bars over the plain player.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Drives the standard player's controls from its state: views are found by resource name, and each
 * state callback shows or hides the top and bottom bars, start button, loading spinner, poster and
 * bottom progress bar.
 */
public class JzvdStd extends Jzvd {
    public ImageView backButton;
    public ProgressBar bottomProgressBar;
    public ProgressBar loadingProgressBar;
    public TextView titleTextView;
    public ImageView thumbImageView;
    public TextView replayTextView;
    public LinearLayout batteryTimeLayout;
    public TextView videoCurrentTime;

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return getResources().getIdentifier("jz_layout_std", "layout", getContext().getPackageName());
    }

    @Override
    public void init(Context context) {
        super.init(context);
        backButton = findByName("back");
        bottomProgressBar = findByName("bottom_progress");
        loadingProgressBar = findByName("loading");
        titleTextView = findByName("title");
        thumbImageView = findByName("thumb");
        replayTextView = findByName("replay_text");
        batteryTimeLayout = findByName("battery_time_layout");
        videoCurrentTime = findByName("video_current_time");
        if (batteryTimeLayout == null) {
            batteryTimeLayout = new LinearLayout(context);
        }
        if (thumbImageView == null) {
            thumbImageView = new ImageView(context);
            // Unlike the library, whose views all come from its layout, this stub creates a poster
            // view when the layout has none. It adds that view at index 0, so it lies beneath the
            // other children.
            addView(thumbImageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        thumbImageView.setOnClickListener(this);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
    }

    @Override
    public void setUp(JZDataSource dataSource, int screen) {
        super.setUp(dataSource, screen);
        if (titleTextView != null) {
            titleTextView.setText(dataSource.title);
        }
        if (backButton != null) {
            backButton.setVisibility(screen == SCREEN_WINDOW_FULLSCREEN ? VISIBLE : GONE);
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
    }

    @Override
    public void updateStartImage() {
        super.updateStartImage();
        if (replayTextView != null) {
            replayTextView.setVisibility(currentState == CURRENT_STATE_AUTO_COMPLETE ? VISIBLE : INVISIBLE);
        }
    }

    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg,
                                        int coverImg, int bottomPro) {
        setVisibility(topContainer, topCon);
        setVisibility(bottomContainer, bottomCon);
        setVisibility(startButton, startBtn);
        setVisibility(loadingProgressBar, loadingPro);
        setVisibility(thumbImageView, thumbImg);
        setVisibility(bottomProgressBar, bottomPro);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Shows the clock time in the full-screen title bar; the battery is the device's. */
    public void setSystemTimeAndBattery() {
        if (videoCurrentTime != null) {
            videoCurrentTime.setText(DateFormat.format("HH:mm", System.currentTimeMillis()));
        }
    }

    /** A tap on the video shows the controls, or hides them when shown, while a video is on. */
    public void onClickUiToggle() {
        if (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE) {
            return;
        }
        int visibility = bottomContainer != null && bottomContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
        setVisibility(topContainer, visibility);
        setVisibility(bottomContainer, visibility);
        setVisibility(startButton, visibility);
    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        super.setProgressAndText(progress, position, duration);
        if (bottomProgressBar != null && progress != 0) {
            bottomProgressBar.setProgress(progress);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == thumbImageView && jzDataSource != null && currentState == CURRENT_STATE_NORMAL) {
            startVideo();
        } else if (v == backButton) {
            backPress();
        } else if (v == textureViewContainer) {
            onClickUiToggle();
        }
    }
}
