package com.telnetor.android.widget;

import android.view.View;

/** Binds the caller's own views in a {@link PickerView}'s layout (confirm, cancel). */
public interface PickerLayoutListener {
    void bindLayout(View view);
}
