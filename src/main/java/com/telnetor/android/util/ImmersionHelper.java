package com.telnetor.android.util;

/** Whether pages draw under the status bar; a page that opts out turns it off when it starts. */
public class ImmersionHelper {

    private static boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
