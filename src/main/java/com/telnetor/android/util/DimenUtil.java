/*
 * Converts dp to pixels; both names forward to ViewUtils.dpToPx, so they always agree.
 */
package com.telnetor.android.util;

import android.content.Context;

/** Same role as ViewUtils. */
public class DimenUtil {

    public static int dpToPx(Context context, float dp) {
        return ViewUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return ViewUtils.dpToPx(context, dp);
    }
}
