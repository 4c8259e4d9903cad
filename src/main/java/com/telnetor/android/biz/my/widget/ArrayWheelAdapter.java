/*
 * Wraps a fixed array for a WheelView. The array is kept as given, not copied, so changing its
 * elements changes the rows shown on the next redraw.
 */
package com.telnetor.android.biz.my.widget;

import android.content.Context;

/**
 * The items of an array, each shown by its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // String.valueOf shows a null element as the text "null". The base getItem only passes
        // indexes inside the array.
        return String.valueOf(items[index]);
    }
}
