package com.telnetor.android.util;

import android.app.Activity;

/** Same role as KeyboardUtils.init: the window resizes for the keyboard. */
public class WindowHelper {

    public static void setup(Activity activity) {
        KeyboardUtils.init(activity);
    }
}
