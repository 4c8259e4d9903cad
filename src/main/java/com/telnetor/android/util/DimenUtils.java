/*
 * Converts dp to pixels by passing both arguments unchanged to ViewUtils.dpToPx.
 */
package com.telnetor.android.util;

import android.content.Context;

/** Same role as ViewUtils. */
public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        return ViewUtils.dpToPx(context, dp);
    }
}
