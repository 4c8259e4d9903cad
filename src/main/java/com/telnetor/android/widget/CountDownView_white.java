/*
 * Shows a countdown of days, hours, minutes and seconds plus a single tenths digit, and the digits
 * shown in the TextViews are the countdown's only running state. setCountDown turns a start and an
 * end time into millisecond offsets from now and passes one of them to setTimeView, which splits
 * it into fields, writes them zero-padded and restarts the tenths loop. updateCountDown runs once
 * a second when tickHandler has been sent a message. It takes one second off the displayed text,
 * borrowing up through minutes, hours and days. When days cannot borrow, it reloads from
 * endOffsetMillis or zeroes the display and stops the tenths loop.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * 天/小时/分钟/秒 倒计时。
 */
public class CountDownView_white extends LinearLayout {

    // 秒表显示的字。
    public TextView daysView, hoursView, minutesView, secondsView, millisView;
    // 倒计时的天、时、分、秒
    public int days, hours, minutes, seconds;
    /**
     * Built in a field initializer, so it exists before the constructor body runs; it is the loop
     * behind the tenths digit.
     */
    public Handler millisHandler = new WhiteMillisHandler(this);

    // 未开始倒计时的时间总毫秒数，开始倒计时的时间总毫秒数。
    public long  startOffsetMillis, endOffsetMillis;
    public Timer timer;

    /**
     * The view must be inflated from XML: attrs is read directly, so a null attrs throws
     * NullPointerException.
     */
    public CountDownView_white(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View           view     = null;
        // Reads the first attribute on the XML tag as a boolean to pick one of two layouts; if it
        // is absent or not a boolean, the default layout is used.
        useAltLayout = attrs.getAttributeBooleanValue(0, false);
        if (useAltLayout) {
            // Inflating with this view as root attaches the layout as children, and the returned
            // view is this view itself, so the lookups below search its new children.
            view = inflater.inflate(2131493056, this);
        } else {
            view = inflater.inflate(2131493055, this);
        }

        Typeface t  = ViewUtils.getTypeface(getContext(), "woff.ttf");
        // Both layouts must provide all five ids, because every later method writes to these
        // fields without checking them.
        daysView = (TextView) ViewUtils.findView(view, R.id.countdown_timer_days);
        hoursView = (TextView) ViewUtils.findView(view, R.id.hour);
        minutesView = (TextView) ViewUtils.findView(view, R.id.minute);
        secondsView = (TextView) ViewUtils.findView(view, R.id.second);
        millisView = (TextView) ViewUtils.findView(view, R.id.millis);
        daysView.setTypeface(t);
        hoursView.setTypeface(t);
        minutesView.setTypeface(t);
        secondsView.setTypeface(t);
        millisView.setTypeface(t);

    }

    /**
     * Holds the view weakly. It steps the digit 9 down to 0 and back to 9, posting itself again
     * every 100 ms. Only removeMessages(0) ends the loop, as a detach from the window does.
     */
    public static class WhiteMillisHandler extends Handler {
        /**
         * Starts at 9, so the first message shows 8, and the digit then runs 7 … 0, 9, 8 …, one
         * step per 100 ms.
         */
        public int digit = 9;
        public WeakReference viewRef;

        public WhiteMillisHandler(CountDownView_white view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message message) {
            CountDownView_white CountDownView = (CountDownView_white) viewRef.get();
            super.handleMessage(message);
            if (CountDownView != null) {
                digit--;
                if (digit < 0) {
                    digit = 9;
                }
                CountDownView_white.getMillisView(CountDownView).setText(digit + "");
            }
            sendEmptyMessageDelayed(0, 100L);
        }
    }

    /**
     * Records whether the tenths loop was queued at detach time, so a reattach resumes it only if
     * it had been running.
     */
    private boolean millisPausedOnDetach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (millisPausedOnDetach) {
            millisPausedOnDetach = false;
            // Clearing any queued message first keeps exactly one in the queue; two queued
            // messages would make the digit step twice every 100 ms.
            millisHandler.removeMessages(0);
            millisHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Has to be read before removeMessages, which would otherwise make hasMessages always
        // report false.
        millisPausedOnDetach = millisHandler.hasMessages(0);
        millisHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public static TextView getMillisView(CountDownView_white countDownView) {
        return countDownView.millisView;
    }

    /**
     * Once its first message arrives, it calls updateCountDown and reposts itself every 1000 ms
     * for as long as the view is still reachable. Unlike the tenths handler, it stops reposting
     * once the weak reference is cleared.
     */
    public static class WhiteTickHandler extends Handler {

        public WeakReference viewRef;

        public WhiteTickHandler(CountDownView_white view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message message) {
            CountDownView_white CountDownView = (CountDownView_white) viewRef.get();
            if (CountDownView != null) {
                CountDownView_white.tickCountDown(CountDownView);
                sendEmptyMessageDelayed(0, 1000L);
            }
        }
    }

    public static void tickCountDown(CountDownView_white CountDownView) {
        CountDownView.updateCountDown();
    }

    public boolean useAltLayout       = false;
    public Context context;
    /**
     * Field initializers run in textual order before the constructor body, so this handler exists
     * even though it is declared after the constructor.
     */
    public Handler tickHandler        = new WhiteTickHandler(this);

    /**
     * 减一；小于 0 时回到 59 并返回 true（需要向上一位借位）。
     */
    public final boolean decrementWrap59(TextView scrollView) {
        // The label must hold plain digits; other text makes Integer.valueOf throw
        // NumberFormatException. Example: "10" becomes "09" and returns false, while "00" becomes
        // "59" and returns true.
        int time = Integer.valueOf(scrollView.getText().toString()) - 1;
        if (time < 0) {
            scrollView.setText(59 + "");
            return true;
        }
        if (time < 10) {
            scrollView.setText("0" + time);
        } else {
            scrollView.setText(time + "");
        }
        return false;
    }

    /**
     * 减一；小于 0 时显示 00 并返回 true。
     */
    public final boolean decrementDays(TextView scrollView) {
        // Days do not wrap: "05" becomes "04", but "00" stays "00" and returns true, which
        // updateCountDown treats as the count running out.
        int time = Integer.valueOf(scrollView.getText().toString()) - 1;
        if (time < 0) {
            scrollView.setText("00");
            return true;
        }
        if (time < 10) {
            scrollView.setText("0" + time);
        } else {
            scrollView.setText(time + "");
        }
        return false;
    }

    /**
     * 减一；小于 0 时回到 23 并返回 true（需要向上一位借位）。
     */
    public final boolean decrementHours(TextView scrollView) {
        // Hours wrap from 00 to 23, and a borrow is passed on to days.
        int time = Integer.valueOf(scrollView.getText().toString()) - 1;
        if (time < 0) {
            scrollView.setText("23");
            return true;
        }
        if (time < 10) {
            scrollView.setText("0" + time);
        } else {
            scrollView.setText(time + "");
        }
        return false;
    }

    public final void updateCountDown() {
        // The && chain short-circuits, so a field is only decremented when the field below it has
        // just wrapped. Example: 01 days 00:00:00 gives seconds 59 (true), minutes 59 (true),
        // hours 23 (true), and days 01 to 00 (false), so the display reads 00 days 23:59:59.
        if (decrementWrap59(secondsView) && decrementWrap59(minutesView) && decrementHours(hoursView)) {
            if (decrementDays(daysView)) {
                // endOffsetMillis was measured from the moment setCountDown ran, not from now, so
                // the reloaded display shows that whole gap again.
                long endTime = endOffsetMillis;
                if (endTime > 0) {
                    // 结束时间为最后又再算一次
                    setTimeView(endTime);
                } else {
                    secondsView.setText("00");
                    minutesView.setText("00");
                    hoursView.setText("00");
                    daysView.setText("00");
                    stopTimer();
                    millisHandler.removeMessages(0);
                }

            }
        }

        // Both loops stop only when days and the clock all read 00.
        if (TextUtils.equals(daysView.getText(), "00") && TextUtils.equals(secondsView.getText(), "00") && TextUtils.equals(minutesView.getText(), "00") && TextUtils.equals(hoursView.getText(), "00")) {
            stopTimer();
            millisHandler.removeMessages(0);
        }
    }


    /**
     * Clears the field after cancelling, so repeated calls do nothing.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 根据开始和结束时间给倒计时设置时间
     */
    public void setCountDown(String startTimeStr, String endTimeStr) {

        try {
            // SimpleDateFormat parses in the device's default time zone. An empty or null string
            // stands for the current moment, which gives an offset of zero or a few milliseconds
            // below zero.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = null;
            Date endDate   = null;
            if (!TextUtils.isEmpty(startTimeStr)) {
                startDate = format.parse(startTimeStr);
            } else {
                startDate = new Date();
            }

            if (!TextUtils.isEmpty(endTimeStr)) {
                endDate = format.parse(endTimeStr);
            } else {
                endDate = new Date();
            }

            // Both offsets are taken from one reading of the clock, so they share the same base.
            long nowTime = System.currentTimeMillis();
            startOffsetMillis = startDate.getTime() - nowTime;
            endOffsetMillis = endDate.getTime() - nowTime;
            // The start offset wins while the start time is still ahead. Otherwise the end offset
            // is used; example: start already past and end 90 minutes ahead shows 00 days
            // 01:30:00. If both have passed, the display is zeroed.
            if (startOffsetMillis > 0) {
                setTimeView(startOffsetMillis);
            } else if (endOffsetMillis > 0) {
                setTimeView(endOffsetMillis);
            } else {
                setTimeView(0L);

            }
        } catch (ParseException e) {
            // A parse failure leaves the display and any offset not yet assigned with their
            // previous values.
            e.printStackTrace();
        }
    }

    public void setTime(int hour, int minute, int second) {

        // Each of the three values must lie in 0..59, hours included. Anything else throws and
        // nothing is changed. Days and the tenths loop are not touched here.
        if (hour < 60 && minute < 60 && second < 60 && hour >= 0 && minute >= 0 && second >= 0) {
            // 把对应的时分秒数都记下来以便了解当前时分秒
            this.hours = hour;
            this.minutes = minute;
            this.seconds = second;

            // 当时/分/秒小于10的时候就补充
            if (hour < 10) {
                hoursView.setText("0" + this.hours);
            } else {
                hoursView.setText(this.hours + "");
            }
            if (minutes < 10) {
                minutesView.setText("0" + this.minutes);
            } else {
                minutesView.setText(this.minutes + "");
            }

            if (seconds < 10) {
                secondsView.setText("0" + this.seconds);
            } else {
                secondsView.setText(this.seconds + "");
            }

            return;
        }

        throw new RuntimeException("Time format is error,please check out your code");
    }


    public void setTimeView(long offsetMillis) {
        // A negative offset zeroes every field, including the tenths digit, and returns before the
        // tenths loop is restarted. Zero is not negative, so zero takes the path below.
        if (offsetMillis < 0L) {
            secondsView.setText("00");
            minutesView.setText("00");
            hoursView.setText("00");
            daysView.setText("00");
            millisView.setText("0");
            return;
        }
        // 86,400,000 still fits in an int. Example: 90,061,500 ms gives 1 day, 1 h, 1 min, 1 s,
        // and the final 500 ms is dropped. Days above 99 are shown with three digits.
        int days    = (int) (offsetMillis / (24 * 60 * 60 * 1000));
        long leave1 = offsetMillis % (24 * 60 * 60 * 1000);
        int hours   = (int) (leave1 / (60 * 60 * 1000));
        long leave2 = leave1 % (60 * 60 * 1000);
        int minutes = (int) (leave2 / (60 * 1000));
        long leave3 = leave2 % (60 * 1000);
        int seconds = (int) (leave3 / 1000);

        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        if (days < 10) {
            daysView.setText("0" + this.days);
        } else {
            daysView.setText("" + this.days);
        }
        if (hours < 10) {
            hoursView.setText("0" + hours);
        } else {
            hoursView.setText("" + hours);
        }
        if (minutes < 10) {
            minutesView.setText("0" + minutes);
        } else {
            minutesView.setText("" + minutes);
        }
        if (seconds < 10) {
            secondsView.setText("0" + seconds);
        } else {
            secondsView.setText("" + seconds);
        }

        // Restarts the tenths loop with exactly one queued message. The digit carries on from its
        // current value rather than being reset to 9.
        millisHandler.removeMessages(0);
        millisHandler.sendEmptyMessage(0);
    }

}
