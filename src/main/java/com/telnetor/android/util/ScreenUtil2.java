/*
 * Forwards view lookup, unit conversion, status bar height and text setting to ViewUtils, passing
 * every argument unchanged. Only the two screen size methods read the context's display metrics
 * themselves.
 */
package com.telnetor.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Same role as ViewUtils. */
public class ScreenUtil2 {

    public static <E extends View> E findView(View container, int id) {
        return ViewUtils.findView(container, id);
    }

    public static <E extends View> E findView(Activity container, int id) {
        return ViewUtils.findView(container, id);
    }

    public static int dp2px(Context context, float dp) {
        return ViewUtils.dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return ViewUtils.sp2px(context, sp);
    }

    public static float sp2pxFloat(Context context, float sp) {
        return ViewUtils.sp2pxFloat(context, sp);
    }

    /** Pixels as dp. */
    public static int convertSize(Context context, float px) {
        // The argument is taken as pixels and the result is in dp, the reverse of dp2px above.
        return ViewUtils.px2dp(context, px);
    }

    public static int getStatusBarHeight(Context context) {
        return ViewUtils.getStatusBarHeight(context);
    }

    /**
     * Read from this context's resources, so the numbers follow the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setText(TextView view, CharSequence text) {
        ViewUtils.setText(view, text);
    }

    /**
     * setHtml and setHtmlText do the same thing.
     */
    public static void setHtml(TextView view, String html) {
        ViewUtils.setHtmlText(view, html);
    }

    public static void setHtmlText(TextView view, String html) {
        ViewUtils.setHtmlText(view, html);
    }
}
