/*
 * Returns ActivityStack's top activity unchanged, under the name of the current activity.
 */
package com.telnetor.android.util;

import android.app.Activity;

/** Same role as ActivityStack. */
public class UserSession {

    public static Activity getCurrentActivity() {
        return ActivityStack.getTopActivity();
    }
}
