package com.telnetor.android.biz.my.widget;

/**
 * Told when a WheelView's current item changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
