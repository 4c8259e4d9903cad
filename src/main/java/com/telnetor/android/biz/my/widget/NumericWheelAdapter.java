/*
 * Builds each row's text from its index instead of storing a list, so a wide range costs nothing
 * until rows are shown.
 */
package com.telnetor.android.biz.my.widget;

import android.content.Context;

/**
 * The numbers from minValue to maxValue, each followed by an optional unit (year, month, day).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;

    private final int maxValue;

    private String textType = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setTextType(String textType) {
        // Null is stored as an empty unit so that no row text ends in "null".
        this.textType = textType == null ? "" : textType;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: 1 to 12 gives 12 items. If maxValue is below minValue the count is zero
        // or less, and the base getItem then shows every row empty.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Index 0 is minValue. For example, with 2000 to 2030 and unit "y", index 5 reads "2005y".
        return (minValue + index) + textType;
    }
}
