package com.telnetor.android.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.telnetor.android.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day picker shown from the bottom. The chosen date is kept as "yyyy.MM.dd" in
 * the sure button's tag, which the click listener reads. It opens on the given date, else on
 * today; years run from 15 years back to this year.
 */
public class DatePopup extends PopupWindow implements NumberPicker.OnValueChangeListener {
    public NumberPicker yearPicker;
    public NumberPicker monthPicker;
    public NumberPicker dayPicker;
    public View sureButton;

    public DatePopup(Context context, View.OnClickListener clickListener, String date) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_date, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View contentView = getContentView();
        yearPicker = contentView.findViewById(R.id.year);
        monthPicker = contentView.findViewById(R.id.month);
        dayPicker = contentView.findViewById(R.id.day);
        sureButton = contentView.findViewById(R.id.tv_date_sure);
        sureButton.setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv_date_cancel).setOnClickListener(clickListener);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        yearPicker.setMinValue(year - 15);
        yearPicker.setMaxValue(year);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Any separator is read, so "2024.05.14" and "2024-05-14" both open on that day.
        String[] split = TextUtils.isEmpty(date) ? new String[0] : date.split("\\D+");
        if (split.length >= 3) {
            year = Integer.parseInt(split[0]);
            month = Integer.parseInt(split[1]);
            day = Integer.parseInt(split[2]);
        }
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(day);
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);
        updateDate();
        // A background lets an outside touch or the back key dismiss the focusable popup.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateDate();
    }

    /**
     * Fits the day range to the chosen month (the 31st becomes the 30th in a 30-day month), then
     * writes the date into the sure button's tag.
     */
    public final void updateDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        sureButton.setTag(String.format(Locale.US, "%d.%02d.%02d",
                yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()));
    }
}
