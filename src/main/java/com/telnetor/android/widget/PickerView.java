package com.telnetor.android.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A picker dialog: the caller's layout above an option column (when options are set) and the
 * year, month, day, hour, minute and second wheels that the builder's type shows.
 */
public class PickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final PickerBuilder builder;
    private final Dialog dialog;
    private final View root;
    private final NumberPicker optionWheel;
    private final NumberPicker[] wheels = new NumberPicker[6];

    public PickerView(PickerBuilder builder) {
        this.builder = builder;
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (builder.layoutRes != 0) {
            layout.addView(LayoutInflater.from(builder.context).inflate(builder.layoutRes, layout, false));
        }
        LinearLayout row = new LinearLayout(builder.context);
        optionWheel = newWheel(row);
        if (builder.options == null || builder.options.isEmpty()) {
            optionWheel.setVisibility(View.GONE);
        } else {
            String[] labels = new String[builder.options.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = String.valueOf(builder.options.get(i));
            }
            optionWheel.setMaxValue(labels.length - 1);
            optionWheel.setDisplayedValues(labels);
            optionWheel.setValue(builder.selectedIndex);
        }
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = newWheel(row);
            String[] labels = new String[RANGES[i][1] - RANGES[i][0] + 1];
            for (int j = 0; j < labels.length; j++) {
                labels[j] = String.format("%02d", RANGES[i][0] + j) + builder.labels[i];
            }
            wheels[i].setMinValue(RANGES[i][0]);
            wheels[i].setMaxValue(RANGES[i][1]);
            wheels[i].setDisplayedValues(labels);
            wheels[i].setValue(builder.date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheels[i].setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
        }
        layout.addView(row);
        root = layout;
        optionWheel.setOnValueChangedListener((picker, oldValue, newValue) -> applyRange());
        wheels[3].setOnValueChangedListener((picker, oldValue, newValue) -> applyRange());
        wheels[4].setOnValueChangedListener((picker, oldValue, newValue) -> applyRange());
        applyRange();
        if (builder.layoutListener != null) {
            builder.layoutListener.bindLayout(root);
        }
        dialog = new Dialog(builder.context);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(builder.dialog ? Gravity.CENTER : Gravity.BOTTOM);
        }
    }

    private NumberPicker newWheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(builder.context);
        if (builder.textColor != 0) {
            wheel.setTextColor(builder.textColor);
        }
        if (builder.textSize > 0) {
            wheel.setTextSize(builder.textSize * builder.context.getResources().getDisplayMetrics().scaledDensity);
        }
        wheel.setWrapSelectorWheel(false);
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** On the first option the hour and minute start at the range's start; on the last they end at its end. */
    private void applyRange() {
        boolean first = builder.startDate != null && optionWheel.getValue() == optionWheel.getMinValue();
        boolean last = builder.endDate != null && optionWheel.getValue() == optionWheel.getMaxValue();
        int hourMin = first ? builder.startDate.get(Calendar.HOUR_OF_DAY) : 0;
        int hourMax = last ? builder.endDate.get(Calendar.HOUR_OF_DAY) : 23;
        wheels[3].setValue(Math.max(hourMin, Math.min(hourMax, wheels[3].getValue())));
        int minuteMin = first && wheels[3].getValue() == hourMin ? builder.startDate.get(Calendar.MINUTE) : 0;
        int minuteMax = last && wheels[3].getValue() == hourMax ? builder.endDate.get(Calendar.MINUTE) : 59;
        wheels[4].setValue(Math.max(minuteMin, Math.min(minuteMax, wheels[4].getValue())));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /** Hands the wheels' current values to the select listener. */
    public void confirmSelection() {
        if (builder.options != null && !builder.options.isEmpty()) {
            builder.selectListener.onOptionSelected(optionWheel.getValue(), wheels[3].getValue(), wheels[4].getValue(), root);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < wheels.length; i++) {
            int value = wheels[i].getValue() - (i == 1 ? 1 : 0);
            if (i == 2) {
                value = Math.min(value, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            calendar.set(FIELDS[i], value);
        }
        builder.selectListener.onTimeSelected(calendar.getTime(), root);
    }
}
