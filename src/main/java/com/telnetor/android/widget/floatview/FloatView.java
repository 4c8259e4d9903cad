/*
 * Draws a draggable floating icon in a window owned by a WindowManager and keeps it docked to a
 * screen edge. While dragged, the window follows the finger, clamped vertically between the title
 * bar height and the bottom margin. On release it slides in steps to the left or right edge, and
 * its position and edge are saved to AppPreferences so the next instance starts there. Two
 * one-shot timers then chain to swap the bright image for an edge-specific dark one. The timers
 * post to a main-looper handler, which also drives the slide animation, so view and layout updates
 * run on the main thread.
 */
package com.telnetor.android.widget.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telnetor.android.R;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends ImageView {
    private Context context = null;
    private boolean isMoved = false;
    private boolean isRight = false;
    private float lastTouchX;
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * True from the first event of a gesture until ACTION_UP; the hold timer posts its message
     * only while this is false.
     */
    private boolean isTouching = false;
    private int statusBarHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * Slide animation state: stepIndex is the next frame to draw, stepCount the number of frames,
     * and stepSize an orientation-dependent scale for stepCount.
     */
    private int stepIndex;
    private int stepCount;
    private int stepSize;
    private float startX;
    /**
     * Start minus target, so it is positive for a slide to the left edge and negative for a slide
     * to the right edge.
     */
    private float moveDistanceX;
    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;
    /**
     * Set only on ACTION_UP after a drag, and cleared at the start of every event; it tells
     * updateViewPosition to start the slide instead of following the finger.
     */
    private boolean isUp;
    /**
     * Raw screen coordinates of the latest event; after a drag ends, rawX is replaced by the
     * slide's target x.
     */
    private float rawX;
    private float rawY;
    /**
     * False while a slide runs, so a tap during it is ignored; the message after the last frame
     * sets it back.
     */
    private boolean canClick = true;

    private TimerTask holdTask;
    private TimerTask fadeTask;
    private Timer holdTimer;
    private Timer fadeTimer;
    /**
     * Checked inside the TimerTasks so that a task already running does not post after its timer
     * was stopped.
     */
    private boolean holdTimerStopped;
    private boolean fadeTimerStopped;
    private int lightImageRes;
    private int darkLeftImageRes;
    private int darkRightImageRes;
    private boolean darkShown;
    private View selfView;
    private View.OnClickListener clickListener;
    private int titleHeight = 0;
    private int bottomHeight = 0;

    /**
     * What 0 ends the hold phase and starts the fade timer, 1 shows the dark image for the current
     * edge, and 2 draws one slide frame and reposts itself about every 16 ms.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stopHoldTimer();//停止浮标计时任务
                    startFadeTimer();//开始变暗计时任务
                    break;
                case 1:
                    stopFadeTimer();
                    if (isRight) {
                        darkShown = true;
                        setImageResource(darkRightImageRes);
                    } else {
                        setImageResource(darkLeftImageRes);
                    }
                    break;
                case 2:
                    // Only the message after the last frame finds stepIndex one past stepCount; it
                    // re-enables taps, and since the next check then fails, the loop ends.
                    if (stepIndex == stepCount + 1) {
                        canClick = true;
                    }
                    // Frames scale with the share of the screen crossed: portrait stepSize 12,
                    // width 1080 and a 540 px slide give 12*2*540/1080 = 12 frames.
                    stepCount = (int) ((stepSize * 2 * Math.abs(moveDistanceX)) / screenWidth);
                    if (stepIndex <= stepCount) {
                        // Linear interpolation: at stepIndex 0 x is startX, and at stepIndex ==
                        // stepCount it is startX - moveDistanceX, which is the target.
                        windowParams.x = (int) (startX - stepIndex * moveDistanceX / stepCount);
                        windowManager.updateViewLayout(selfView, windowParams);
                        stepIndex++;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(2);
                            }
                        }, 16);
                    }
                    break;
            }
        }

    };

    /**
     * Fills in the passed layout params before the caller adds the view, so the window's type,
     * flags, size and saved position come from here. It then shows the bright image and starts the
     * hold timer.
     */
    public FloatView(Context context, WindowManager.LayoutParams wmParams, WindowManager windowManager) {
        super(context);
        this.context = context;
        this.selfView = this;
        this.windowManager = windowManager;
        lightImageRes = R.drawable.float_light;
        darkLeftImageRes = R.drawable.float_dark_left;
        darkRightImageRes = R.drawable.float_dark_right;
        titleHeight = context.getResources().getDimensionPixelOffset(R.dimen.bar_height);
        bottomHeight = context.getResources().getDimensionPixelOffset(R.dimen.float_bear_bottom);
        Logger.info("======titleHeight===" + titleHeight);
        Logger.info("======bottomHeight===" + bottomHeight);

        this.windowParams = wmParams;
        isMoved = false;
        // Orientations other than landscape and portrait leave stepSize at 0.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            stepSize = 20;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            stepSize = 12;
        }

        statusBarHeight = getStatusBarHeight(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        //窗口初始化参数设置
        wmParams.type = 99;
        wmParams.format = 1;
        wmParams.flags = wmParams.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 设置悬浮窗的位置坐标
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Saved position, or on first run the right edge and 200 px above the bottom margin.
        wmParams.x = AppPreferences.getInstance(context).getInt("bear_x", screenWidth);
        wmParams.y = AppPreferences.getInstance(context).getInt("bear_y", screenHeight - bottomHeight - 200);
        Logger.info("==windowManagerParams.y=====" + wmParams.y);
        //浮标宽高设置
        wmParams.width = context.getResources().getDimensionPixelOffset(R.dimen.float_bear_width);
        wmParams.height = context.getResources().getDimensionPixelOffset(R.dimen.float_bear_height);
        // The saved edge chooses which dark image the fade shows.
        isRight = AppPreferences.getInstance(context).getBoolean("bear_is_right", true);
        setImageResource(lightImageRes);
        startHoldTimer();
    }


    /**
     * Reads the status_bar_height resource id by reflection from the platform's internal dimen
     * class and resolves it to pixels; any failure is printed and leaves the result at -1.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    // 更新浮动窗口位置参数
    private void updateViewPosition() {
        // In both branches y is the touch minus its offset in the icon, clamped to titleHeight at
        // the top and to screenHeight - bottomHeight - view height at the bottom.
        Logger.info("==updateViewPosition=isUp==" + isUp);
        if (isUp) {
            // Taps stay blocked until the slide ends; the first frame is posted after 16 ms, and
            // the handler's message chain draws the rest.
            canClick = false;
            moveDistanceX = startX - rawX;
            stepIndex = 0;
            windowParams.y = (int) (rawY - touchOffsetY);
            if (windowParams.y < titleHeight) {
                windowParams.y = titleHeight;
            }
            if (windowParams.y > screenHeight - bottomHeight - getHeight()) {
                windowParams.y = screenHeight - bottomHeight - getHeight();
            }
            Logger.info("===windowManagerParams.y===" + windowParams.y);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(2);
                }
            }, 16);
        } else {
            // Subtracting the touch offset keeps the point under the finger fixed within the icon.
            windowParams.x = (int) (rawX - touchOffsetX);
            Logger.info("===y===" + rawY);
            Logger.info("===mTouchY===" + touchOffsetY);
            Logger.info("=====getHeight()===" + getHeight());
            windowParams.y = (int) (rawY - touchOffsetY);
            Logger.info("===windowManagerParams.y===" + windowParams.y);
            if (windowParams.y < titleHeight) {
                windowParams.y = titleHeight;
            }
            if (windowParams.y > screenHeight - bottomHeight - getHeight()) {
                windowParams.y = screenHeight - bottomHeight - getHeight();
            }
            Logger.info("===windowManagerParams.y===" + windowParams.y);
            windowManager.updateViewLayout(this, windowParams);  // 刷新显示
        }
    }

    /**
     * One-shot: 50 ms after the call, if no touch is active, it posts message 0, which starts the
     * fade timer. Each call creates a new Timer.
     */
    public void startHoldTimer() {
        holdTimerStopped = false;
        holdTimer = new Timer();
        holdTask = new TimerTask() {
            @Override
            public void run() {
                if (!isTouching && !holdTimerStopped) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        holdTimer.schedule(holdTask, 50);
    }

    /**
     * Sets the flag and cancels both the Timer and its task, so a pending post is dropped; the
     * null checks let it run when nothing is scheduled.
     */
    public void stopHoldTimer() {
        holdTimerStopped = true;
        if (holdTimer != null) {
            holdTimer.cancel();
            holdTimer = null;
        }
        if (holdTask != null) {
            holdTask.cancel();
            holdTask = null;
        }
    }

    /**
     * Also one-shot after 50 ms; its message 1 shows the dark image, so the icon dims roughly 100
     * ms after release.
     */
    public void startFadeTimer() {
        fadeTimerStopped = false;
        fadeTimer = new Timer();
        fadeTask = new TimerTask() {
            @Override
            public void run() {
                if (!fadeTimerStopped) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
        fadeTimer.schedule(fadeTask, 50);
    }

    public void stopFadeTimer() {
        fadeTimerStopped = true;
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer = null;
        }
        if (fadeTask != null) {
            fadeTask.cancel();
            fadeTask = null;
        }
    }

    /**
     * Every event is also passed on to View, so its own clickable handling runs alongside the
     * custom tap path.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // startX is only set on ACTION_UP, where it gives the start of the slide.
        isTouching = true;
        isUp = false;
        rawX = event.getRawX();
        rawY = event.getRawY();
        Logger.info("currX===" + rawX + "====currY===" + rawY);
        Logger.info("======titleHeight===" + titleHeight);
        Logger.info("======bottomHeight===" + bottomHeight);
        switch (event.getAction()) {
            // Records where in the icon the finger landed, and keeps the icon bright while it is
            // held.
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                stopHoldTimer();//停止浮标计时任务
                stopFadeTimer();//停止变暗计时任务
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves of 5 px or less from the down point count as a tap, not a drag.
                int deltaX = (int) (event.getX() - touchOffsetX);
                int deltaY = (int) (event.getY() - touchOffsetY);
                if ((Math.abs(deltaX) > 5) || (Math.abs(deltaY) > 5)) {
                    isMoved = true;
                    setImageResource(lightImageRes);
                    updateViewPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                isTouching = false;
                // The finger's release point picks the side: at or left of the middle docks left,
                // otherwise right.
                float halfScreenWidth = screenWidth / 2;
                if (isMoved) {
                    isUp = true;
                    lastTouchX = touchOffsetX;
                    isMoved = false;
                    if (rawX <= halfScreenWidth) {
                        // startX is the window's current left edge. rawX becomes the target x: 0
                        // for the left edge, or the screen width plus the touch offset and the
                        // icon width for the right edge.
                        startX = rawX - touchOffsetX;
                        rawX = 0;
                        isRight = false;
                    } else {
                        startX = rawX - touchOffsetX;
                        rawX = screenWidth + touchOffsetX + selfView.getWidth();
                        isRight = true;
                    }
                    // Same clamp as updateViewPosition, computed here so the saved y matches where
                    // the window ends up.
                    int y = 0;
                    if ((rawY - touchOffsetY) < titleHeight) {
                        y = titleHeight;
                    } else if ((rawY - touchOffsetY) > screenHeight - bottomHeight - getHeight()) {
                        y = screenHeight - bottomHeight - getHeight();
                    } else {
                        y = (int) (rawY - touchOffsetY);
                    }
                    // Saves the target x rather than the current one, so the next FloatView opens
                    // at the docked edge.
                    AppPreferences.getInstance(context).putInt("bear_x", (int) rawX);
                    AppPreferences.getInstance(context).putInt("bear_y", y);
                    AppPreferences.getInstance(context).putBoolean("bear_is_right", isRight);

                    updateViewPosition();
                    startHoldTimer();
                } else {
                    // A tap: the listener runs only when no slide is in progress.
                    setImageResource(lightImageRes);
                        if (clickListener != null && canClick) {
                            clickListener.onClick(this);
                        }
                    startHoldTimer();
                }
                // Cleared so a stale offset is not reused before the next ACTION_DOWN.
                touchOffsetX = touchOffsetY = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stores the listener for the tap path in onTouchEvent; View.setOnClickListener is a separate
     * method whose listener goes through View's own handling.
     */
    public void setOnclickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
