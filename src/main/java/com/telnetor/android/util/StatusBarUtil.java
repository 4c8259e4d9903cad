package com.telnetor.android.util;

import android.app.Activity;
import android.view.View;

/** Status bar text mode; the rest of the status bar handling is StatusBarUtils. */
public class StatusBarUtil {

    /** Dark icons and text on a light bar when dark is true, light ones otherwise. */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
