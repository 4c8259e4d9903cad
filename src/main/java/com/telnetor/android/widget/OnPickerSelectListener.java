package com.telnetor.android.widget;

import android.view.View;

import java.util.Date;

/**
 * Receives a {@link PickerView}'s selection: the option index with the hour and minute wheels, or
 * the date that its date wheels make up.
 */
public interface OnPickerSelectListener {
    void onOptionSelected(int optionIndex, int hour, int minute, View view);

    void onTimeSelected(Date date, View view);
}
