/*
 * Shows a full-width popup with year, month and day wheels for picking a date within the last
 * fifteen years, starting from a "yyyy.MM.dd" string or from today. The constructor turns the
 * start date into zero-based wheel indexes and attaches one change listener to all three wheels.
 * Each change runs updateDate, which rebuilds the day wheel for the chosen month's length, clamps
 * the day and writes the formatted date into the submit button's tag, where the shared click
 * listener reads it. The content sits in a ViewFlipper that starts flipping when the popup is
 * shown.
 */
package com.telnetor.android.biz.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telnetor.android.R;
import com.telnetor.android.biz.my.widget.NumericWheelAdapter;
import com.telnetor.android.biz.my.widget.OnWheelChangedListener;
import com.telnetor.android.biz.my.widget.WheelView;

import java.util.Calendar;

public class BirthdayPopupWindow extends PopupWindow {
    private Activity activity;
    private View contentView;
    private WheelView monthWheel;
    private WheelView yearWheel;
    private WheelView dayWheel;
    private Button submitButton;
    private Button cancelButton;
    View.OnClickListener clickListener;
    /**
     * Suffix labels from the date string array: entry 0 goes to the year wheel, 1 to the month
     * wheel and 2 to the day wheel.
     */
    private String[] dateLabels;

    /**
     * Month and day are held as zero-based wheel indexes, while year is a full year. Both
     * constructor branches overwrite all three initial values before they are read.
     */
    private int year = 80;
    private int month = 5;
    private int day = 14;
    private String date;
    private ViewFlipper flipper;
    /**
     * Rebuilt on every wheel change, because the number of days depends on the chosen year and
     * month.
     */
    private DateWheelAdapter dayAdapter;
    private DateWheelAdapter yearAdapter;
    private DateWheelAdapter monthAdapter;

    /**
     * date may be null or empty to start at today. Otherwise it must hold three dot-separated
     * integers, or parsing throws. When clickListener is given, it handles both buttons.
     */
    public BirthdayPopupWindow(Activity activity, View.OnClickListener clickListener, String date) {
        super(activity);
        this.activity = activity;
        this.date = date;
        this.clickListener = clickListener;
        final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.birthday, null);
        flipper = new ViewFlipper(activity);
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        yearWheel = (WheelView)contentView.findViewById(R.id.year);
        monthWheel = (WheelView)contentView.findViewById(R.id.month);
        dayWheel = (WheelView)contentView.findViewById(R.id.day);
        submitButton = (Button)contentView.findViewById(R.id.submit);
        cancelButton = (Button)contentView.findViewById(R.id.cancel);
        if (this.clickListener != null) {
            // This first tag is the raw argument. updateDate replaces it with the formatted
            // selection before the constructor returns.
            submitButton.setTag(date);
            submitButton.setOnClickListener(this.clickListener);
            cancelButton.setOnClickListener(this.clickListener);
        }
        Calendar calendar = Calendar.getInstance();
        OnWheelChangedListener listener = new OnWheelChangedListener(){

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDate(yearWheel, monthWheel, dayWheel);
            }

        };
        int now = calendar.get(Calendar.YEAR);
        // date is given as "yyyy.MM.dd"
        if (!TextUtils.isEmpty(date)) {
            // Example: "1995.03.07" gives year 1995, month index 2 and day index 6.
            String[] split = date.split("\\.");
            year = Integer.parseInt(split[0]);
            month = Integer.parseInt(split[1]) - 1;
            day = Integer.parseInt(split[2]) - 1;
        } else {
            year = now;
            month = calendar.get(Calendar.MONTH);
            // DAY_OF_MONTH is one-based, so subtracting one gives the day wheel index. MONTH is
            // already zero-based.
            day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        }

        dateLabels = this.activity.getResources().getStringArray(R.array.date);
        monthAdapter = new DateWheelAdapter(activity, 1, 12, 5);
        monthAdapter.setTextType(dateLabels[1]);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(month);
        monthWheel.addChangingListener(listener);
        // Index i on the year wheel shows now - 15 + i, so index 15 is the current year. With now
        // 2024 and year 2015, the item is 15 - 9 = 6.
        yearAdapter = new DateWheelAdapter(activity, now - 15, now, year);
        yearAdapter.setTextType(dateLabels[0]);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(15 - (now - year));
        yearWheel.addChangingListener(listener);
        // The first call builds a day adapter sized for the chosen month, so the stored day index
        // can be set against it. The second call clamps that index to the month length and writes
        // the date and the tag.
        updateDate(yearWheel, monthWheel, dayWheel);
        dayWheel.setCurrentItem(day);
        updateDate(yearWheel, monthWheel, dayWheel);
        dayWheel.addChangingListener(listener);

        flipper.addView(contentView);
        // 100 * 60 * 1000 ms is 100 minutes between flips.
        flipper.setFlipInterval(100 * 60 * 1000);
        this.setContentView(flipper);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // ColorDrawable(0) is a fully transparent background.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.update();
    }

    private void updateDate(WheelView year2, WheelView month2, WheelView day2) {
        Calendar calendar = Calendar.getInstance();
        // start from the first day so that changing year or month does not roll over
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Turns the year index back into a year: index 15 keeps the current year, and index 10
        // gives five years earlier.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - (15 - year2.getCurrentItem()));
        calendar.set(Calendar.MONTH, month2.getCurrentItem());
        // Days in the selected month, e.g. 29 for February 2024 and 28 for February 2023.
        int maxDate = calendar.getActualMaximum(Calendar.DATE);
        dayAdapter = new DateWheelAdapter(activity, 1, maxDate, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        dayAdapter.setTextType(dateLabels[2]);
        day2.setViewAdapter(dayAdapter);
        // Keeps the previous day where possible but clamps it to the month. Day index 30 (the
        // 31st) becomes min(29, 31) - 1 = 28 after switching to February 2024.
        int dayComtent = Math.min(maxDate, day2.getCurrentItem() + 1) - 1;
        day2.setCurrentItem(dayComtent, true);
        int nowYear = calendar.get(Calendar.YEAR);
        // Month and day are zero-padded to two digits, so month index 2 and day index 6 in 1995
        // give "1995.03.07".
        String nowMonth = "" + (month2.getCurrentItem() + 1);
        if (month2.getCurrentItem() + 1 < 10) {
            nowMonth = "0" + (month2.getCurrentItem() + 1);
        }
        String nowDay = "" + (day2.getCurrentItem() + 1);
        nowDay = (day2.getCurrentItem() + 1) < 10 ? "0" + (day2.getCurrentItem() + 1) : nowDay;
        this.date = nowYear + "." + nowMonth + "." + nowDay;
        // The tag is how the submit handler receives the chosen date. It is set even when no click
        // listener was given.
        submitButton.setTag(this.date);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Flipping starts only once the popup is shown at a location.
        flipper.startFlipping();
    }

    /**
     * Numeric wheel adapter that gives every wheel text size 24, the app's follow colour and a
     * sans-serif typeface.
     */
    private class DateWheelAdapter extends NumericWheelAdapter {

        int currentIndex;

        int baseIndex;

        public DateWheelAdapter(Context context, int minValue, int maxValue, int base) {
            super(context, minValue, maxValue);
            this.baseIndex = base;
            setTextSize(24);
            setTextColor(activity.getResources().getColor(R.color.index_travel_follow_color));

        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {
            currentIndex = index;
            return super.getItemText(index);
        }

    }

}
