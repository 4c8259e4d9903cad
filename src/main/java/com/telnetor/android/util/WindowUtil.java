package com.telnetor.android.util;

import android.app.Activity;
import android.view.WindowManager;

public class WindowUtil {

    /** Hides the status bar over the window. */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
