/*
 * Returns whatever ActivityStack.getTopActivity gives, under another name.
 */
package com.telnetor.android.util;

import android.app.Activity;

/** Same role as ActivityStack. */
public class ApplicationUtils {

    public static Activity getTopActivity() {
        return ActivityStack.getTopActivity();
    }
}
