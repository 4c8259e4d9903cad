/*
 * Counts down to a start time and then to an end time, showing hours, minutes and seconds as
 * two-digit text in three of the six inflated TextViews. setCountDown turns the two date strings
 * into millisecond offsets from now and shows the first one still ahead. startCountDown then has a
 * Timer thread post a message every second. The Handler runs refreshTime on the thread that
 * created the view; it decrements the fields and then either switches from the start phase to the
 * end phase or stops at zero.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：倒计时view
 */
public class CountDownView extends LinearLayout {

    private Context context;
    private TextView hoursTens, hoursUnits, minutesTens, minutesUnits, secondsTens, secondsUnits;
    private int hours, minutes, seconds;
    /**
     * Created with the constructing thread's looper, so refreshTime runs there and can touch the
     * views, while the timer thread only sends messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 每次定时消息刷新一次时间
            refreshTime();
        }

    };
    /**
     * Non-null while counting: startCountDown does nothing while it is set, and stopCountDown
     * cancels it and clears it.
     */
    private Timer timer;
    private TextView timeTip;
    /**
     * Milliseconds from the setCountDown call to the start and end times; either can be negative
     * when that time has already passed.
     */
    long untilStartMillis;
    long untilEndMillis;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.count_down_view, this);
        //hour_decade
        hoursTens = (TextView) view.findViewById(R.id.tv_hour_decade);
        //hour_unit
        hoursUnits = (TextView) view.findViewById(R.id.tv_hour_unit);
        // min_decade
        minutesTens = (TextView) view.findViewById(R.id.tv_min_decade);
        //min_unit
        minutesUnits = (TextView) view.findViewById(R.id.tv_min_unit);
        //sec_decade
        secondsTens = (TextView) view.findViewById(R.id.tv_sec_decade);
        //sec_unit
        secondsUnits = (TextView) view.findViewById(R.id.tv_sec_unit);
        timeTip = (TextView) ViewUtils.findViewInView(view, R.id.time_tip);

    }

    /* 时间递减 */
    private boolean decrementField(TextView tv) {
        // Parses the field as a whole number and lowers it by one. At 00 it wraps to 59 and
        // returns true so the caller borrows from the next larger field, and text that is not a
        // number throws.
        int time = Integer.valueOf(tv.getText().toString()) - 1;
        if (time < 0) {
            tv.setText("" + (59) + "");
            return true;
        } else {
            if (time < 10) {
                tv.setText("0" + time);
            } else {
                tv.setText("" + time + "");
            }
            return false;
        }
    }

    private boolean decrementFieldToZero(TextView tv) {
        // Like decrementField but stops at 00 instead of wrapping, returning true once the value
        // is used up; used for hours.
        int time = Integer.valueOf(tv.getText().toString()) - 1;
        if (time < 0) {
            tv.setText("00");
            return true;
        } else {
            if (time < 10) {
                tv.setText("0" + time);
            } else {
                tv.setText("" + time + "");
            }
            return false;
        }

    }

    /**
     * Example tick: 01:00:00 has its seconds wrap to 59 and borrow, then its minutes wrap to 59
     * and borrow, then its hours drop to 00, giving 00:59:59.
     */
    private void refreshTime() {
        /* 时分秒递减 */
        if (decrementField(secondsTens)) { // 秒 （零为true,非零为false）
            if (decrementField(minutesTens)) { // 分钟(零为true,非零为false）
                    if (decrementFieldToZero(hoursTens)) {
                    // 时分秒都为0时
                    if (untilEndMillis > 0) {
                        // Hours were already at 00, so the whole display had run out; the display
                        // is reloaded from the end offset that setCountDown recorded.
                        setTimeView(untilEndMillis);
                    } else {
                        secondsTens.setText("00");
                        minutesTens.setText("00");
                        hoursTens.setText("00");
                        stopCountDown();
                    }
                }
            }
        }
        // When the display reads 00:00:00, a start count with the end still ahead switches to the
        // time left until the end; otherwise the count stops here. The branch above therefore
        // runs only when a tick starts at 00:00:00.
        boolean hourZero = TextUtils.equals(hoursTens.getText(), "00");
        boolean minuteZero = TextUtils.equals(minutesTens.getText(), "00");
        boolean secondZero = TextUtils.equals(secondsTens.getText(), "00");
        if (secondZero && minuteZero && hourZero) {
            // Needs the end to lie after the start: a start 10 s away and an end 70 s away give a
            // 60-second end phase.
            if (untilStartMillis > 0 && untilEndMillis > untilStartMillis) {
                setTimeView(untilEndMillis - untilStartMillis);
                // Cleared so that the next time the display reads 00:00:00 the timer stops instead
                // of switching again.
                untilStartMillis = 0;
            } else {
                stopCountDown();
            }
        }
    }

    /**
     * A second call while the countdown is running is ignored.
     */
    public void startCountDown() {
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
            // A delay of 0 and a period of 1000 ms give one message at once and then one per
            // second, so the first decrement does not wait a second.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Does nothing when not running; a later startCountDown builds a new Timer because a cancelled
     * Timer cannot be scheduled again.
     */
    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A null or empty string means now, giving a zero offset for that time, and both offsets use
     * one currentTimeMillis reading. Text that does not parse as yyyy-MM-dd HH:mm:ss in the
     * default time zone is printed as a stack trace, and the offsets and display stay as they
     * were.
     */
    public void setCountDown(String startTimeStr, String endTimeStr) {
        try {
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate, endDate;
            if (!TextUtils.isEmpty(startTimeStr)) {
                startDate = myFmt.parse(startTimeStr);
            } else {
                startDate = new Date();
            }
            if (!TextUtils.isEmpty(endTimeStr)) {
                endDate = myFmt.parse(endTimeStr);
            } else {
                endDate = new Date();
            }
            long currentTime = System.currentTimeMillis();
            untilStartMillis = startDate.getTime() - currentTime;
            untilEndMillis = endDate.getTime() - currentTime;
            Logger.info("======startTimeStr===" + startTimeStr);
            Logger.info("======endTimeStr===" + endTimeStr);
            // A start 90 s ahead with the end 1 h ahead shows 00:01:30. If the start has passed
            // and the end is 1 h ahead, it shows 01:00:00, and if both have passed, 00:00:00.
            if (untilStartMillis > 0) {
                setTimeView(untilStartMillis);
            } else if (untilEndMillis > 0) {
                setTimeView(untilEndMillis);
            } else {
                setTimeView(0);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Accepts each part only from 0 to 59, hours included, and throws otherwise; it writes the
     * same two-digit text as setTimeView.
     */
    public void setTime(int hours, int minutes, int seconds) {
        if (hours < 60 && minutes < 60 && seconds < 60 && hours >= 0 && minutes >= 0 && seconds >= 0) {
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            if (this.hours < 10) {
                hoursTens.setText("0" + this.hours);
            } else {
                hoursTens.setText("" + this.hours + "");
            }
            if (this.minutes < 10) {
                minutesTens.setText("0" + this.minutes);
            } else {
                minutesTens.setText(minutes + "");
            }
            if (this.seconds < 10) {
                secondsTens.setText("0" + this.seconds);
            } else {
                secondsTens.setText(this.seconds + "");
            }
        } else {
            throw new RuntimeException("Time format is error,please check out your code");
        }
    }

    public void setTimeView(long time) {
        Logger.info("======time===" + time);
        // Integer division truncates leftover milliseconds: 3,725,400 ms gives 1 h, 2 min and 5 s.
        // Hours are not capped, so 100 h prints as 100.
        int hours = (int) (time / (1000 * 60 * 60));
        int minutes = (int) ((time % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((time % (1000 * 60 * 60))% (1000 * 60)) / (1000));
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        if (this.hours < 10) {
            hoursTens.setText("0" + this.hours);
        } else {
            hoursTens.setText("" + this.hours + "");
        }
        if (this.minutes < 10) {
            minutesTens.setText("0" + this.minutes);
        } else {
            minutesTens.setText(minutes + "");
        }
        if (this.seconds < 10) {
            secondsTens.setText("0" + this.seconds);
        } else {
            secondsTens.setText(this.seconds + "");
        }
    }
}
