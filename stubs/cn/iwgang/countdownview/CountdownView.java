// Stand-in for iwgang CountdownView: the served 2.1.6 AAR cannot take the app's own setNeedStop; a view that
// counts down to zero, draws the remaining time and reports each interval and the end.
package cn.iwgang.countdownview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

public class CountdownView extends View {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public interface OnCountdownIntervalListener {
        void onInterval(CountdownView cv, long remainTime);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showDay;
    private boolean showHour = true;
    private boolean showMinute = true;
    private boolean showSecond = true;
    private boolean showMillisecond;
    private String suffixSecond = "";
    private boolean needStop = true;
    private long remainTime;
    private long endAt;
    private boolean running;
    private long interval;
    private long lastIntervalReport;
    private OnCountdownEndListener onCountdownEndListener;
    private OnCountdownIntervalListener onCountdownIntervalListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = Math.max(0, endAt - SystemClock.elapsedRealtime());
            updateShow(left);
            if (onCountdownIntervalListener != null
                    && (interval <= 0 || lastIntervalReport - left >= interval || left == 0)) {
                lastIntervalReport = left;
                onCountdownIntervalListener.onInterval(CountdownView.this, left);
            }
            if (left == 0) {
                running = false;
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
                return;
            }
            handler.postDelayed(this, showMillisecond ? 10 : Math.min(1000, left % 1000 == 0 ? 1000 : left % 1000));
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        // Unlike the library view, which reads its XML attributes here, this stub ignores attrs:
        // it always starts with black 12sp text showing hours, minutes and seconds, whatever the
        // layout sets.
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** Starts counting down from the given number of milliseconds. */
    public void start(long millisecond) {
        stop();
        if (millisecond <= 0) {
            updateShow(0);
            return;
        }
        endAt = SystemClock.elapsedRealtime() + millisecond;
        lastIntervalReport = millisecond;
        running = true;
        tick.run();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Whether the countdown stops when the view leaves the window. */
    public void setNeedStop(boolean needStop) {
        this.needStop = needStop;
    }

    public void customTimeShow(boolean isShowDay, boolean isShowHour, boolean isShowMinute, boolean isShowSecond,
                               boolean isShowMillisecond) {
        showDay = isShowDay;
        showHour = isShowHour;
        showMinute = isShowMinute;
        showSecond = isShowSecond;
        showMillisecond = isShowMillisecond;
        requestLayout();
        invalidate();
    }

    public void dynamicShow(DynamicConfig config) {
        if (config == null) {
            return;
        }
        if (config.showDay != null) {
            showDay = config.showDay;
        }
        if (config.showHour != null) {
            showHour = config.showHour;
        }
        if (config.showMinute != null) {
            showMinute = config.showMinute;
        }
        if (config.showSecond != null) {
            showSecond = config.showSecond;
        }
        if (config.showMillisecond != null) {
            showMillisecond = config.showMillisecond;
        }
        if (config.suffixSecond != null) {
            suffixSecond = config.suffixSecond;
        }
        requestLayout();
        invalidate();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        onCountdownEndListener = listener;
    }

    public void setOnCountdownIntervalListener(long interval, OnCountdownIntervalListener listener) {
        this.interval = interval;
        onCountdownIntervalListener = listener;
    }

    public void updateShow(long ms) {
        remainTime = ms;
        invalidate();
    }

    /** The remaining time as the view shows it, for example 1:02:03:04 or 03:04.5. */
    String formatTime() {
        long day = remainTime / 86400000L;
        long hour = remainTime % 86400000L / 3600000L;
        long minute = remainTime % 3600000L / 60000L;
        long second = remainTime % 60000L / 1000L;
        long tenth = remainTime % 1000L / 100L;
        if (!showDay) {
            hour += day * 24;
        }
        if (!showHour) {
            minute += hour * 60;
        }
        StringBuilder text = new StringBuilder();
        if (showDay) {
            text.append(day);
        }
        if (showHour) {
            text.append(text.length() > 0 ? ":" : "").append(String.format(Locale.US, "%02d", hour));
        }
        if (showMinute) {
            text.append(text.length() > 0 ? ":" : "").append(String.format(Locale.US, "%02d", minute));
        }
        if (showSecond) {
            text.append(text.length() > 0 ? ":" : "").append(String.format(Locale.US, "%02d", second));
        }
        if (showMillisecond) {
            text.append(suffixSecond.isEmpty() ? ":" : suffixSecond).append(tenth);
        }
        return text.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(formatTime())) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the whole time as one plain string in a single paint. The library instead draws
        // each field and its suffix separately, with their own styling.
        canvas.drawText(formatTime(), getPaddingLeft(), getPaddingTop() - paint.getFontMetrics().ascent, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (needStop) {
            stop();
        }
    }
}
