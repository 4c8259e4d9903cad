package com.telnetor.android.util;

import android.app.Activity;

/** Same role as KeyboardUtils.init: the window resizes for the keyboard. */
public class DisplayHelper {

    public static void init(Activity activity) {
        KeyboardUtils.init(activity);
    }
}
