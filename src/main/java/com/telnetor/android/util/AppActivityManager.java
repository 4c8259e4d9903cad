/*
 * Returns whatever ActivityStack.getTopActivity gives, under the name currentActivity.
 */
package com.telnetor.android.util;

import android.app.Activity;

/** Same role as ActivityStack. */
public class AppActivityManager {

    public static Activity currentActivity() {
        return ActivityStack.getTopActivity();
    }
}
