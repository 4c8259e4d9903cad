/*
 * Returns whatever ActivityStack.getTopActivity gives, under another name.
 */
package com.telnetor.android.util;

import android.app.Activity;

/** Same role as ActivityStack. */
public class ActivityUtil {

    public static Activity getTopActivity() {
        return ActivityStack.getTopActivity();
    }
}
