package com.telnetor.android.widget;

import android.content.Context;

import java.util.Calendar;
import java.util.List;

/** Collects the settings of a {@link PickerView}: an option column and the wheels that setType shows. */
public class PickerBuilder {
    public final Context context;
    public final OnPickerSelectListener selectListener;
    public int layoutRes;
    public PickerLayoutListener layoutListener;
    /** Year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, true, true, true};
    public String[] labels = {"", "", "", "", "", ""};
    public int textColor;
    public int textSize;
    public Calendar date = Calendar.getInstance();
    public int selectedIndex;
    public Calendar startDate;
    public Calendar endDate;
    public boolean dialog;
    public int visibleItemCount = 7;
    public List options;

    public PickerBuilder(Context context, OnPickerSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public PickerBuilder setLayoutRes(int res, PickerLayoutListener listener) {
        this.layoutRes = res;
        this.layoutListener = listener;
        return this;
    }

    public PickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public PickerBuilder setLabels(String year, String month, String day, String hour, String minute, String second) {
        this.labels = new String[]{year, month, day, hour, minute, second};
        return this;
    }

    public PickerBuilder setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public PickerBuilder setTextSize(int size) {
        this.textSize = size;
        return this;
    }

    public PickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public PickerBuilder setSelectedIndex(int index) {
        this.selectedIndex = index;
        return this;
    }

    /** The first option starts at start's hour and minute; the last one ends at end's. */
    public PickerBuilder setRangeDate(Calendar start, Calendar end) {
        this.startDate = start;
        this.endDate = end;
        return this;
    }

    /** Shows the picker in the middle of the screen instead of at the bottom. */
    public PickerBuilder setDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public PickerBuilder setVisibleItemCount(int count) {
        this.visibleItemCount = count;
        return this;
    }

    /** Labels of the option column, shown in front of the time wheels. */
    public PickerBuilder setOptions(List options) {
        this.options = options;
        return this;
    }

    public PickerView build() {
        return new PickerView(this);
    }
}
