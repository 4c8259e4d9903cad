/*
 * Sets how the status bar looks on an activity's window. The transparent and translucent modes all
 * run through setTranslucent, which lays the content out under the bar and paints the bar black at
 * the given alpha. It also pads an optional offset view by the bar height, at most once per view,
 * tracked in a static weak set. Most one-line methods are other names for setTransparent or
 * setTranslucent, while colour and visibility are changed separately through window flags.
 */
package com.telnetor.android.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Status bar modes: content drawn under a transparent (or dimmed) bar, an offset view pushed below
 * it, a coloured bar, or the bar hidden.
 */
public class StatusBarUtils {

    /**
     * Weak keys mean this set does not keep padded views, or their activities, alive after they
     * are gone.
     */
    private static final Set<View> sOffsetViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /** The content is drawn under a transparent bar; offsetView, when given, gets the bar's height as top padding once. */
    public static void setTransparent(Activity activity, View offsetView) {
        setTranslucent(activity, 0, offsetView);
    }

    /** As setTransparent, with the bar dimmed by black at the given alpha (0..255). */
    public static void setTranslucent(Activity activity, int alpha, View offsetView) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor has no visible effect while FLAG_TRANSLUCENT_STATUS is set, and takes
        // effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so both flags are set right first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Existing visibility bits are kept. LAYOUT_FULLSCREEN puts the content under the bar, and
        // LAYOUT_STABLE keeps insets from jumping when the bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Alpha is clamped: 300 gives 255 (opaque black) and -20 gives 0 (fully transparent).
        window.setStatusBarColor(Color.argb(Math.max(0, Math.min(255, alpha)), 0, 0, 0));
        // Calling again with the same view adds nothing, so the padding never stacks. Example: a
        // top padding of 10 px and a 24 px bar give 34 px.
        if (offsetView != null && !sOffsetViews.contains(offsetView)) {
            offsetView.setPadding(offsetView.getPaddingLeft(),
                    offsetView.getPaddingTop() + ViewUtils.getStatusBarHeight(activity),
                    offsetView.getPaddingRight(), offsetView.getPaddingBottom());
            sOffsetViews.add(offsetView);
        }
    }

    /**
     * Without an alpha this is fully transparent, the same as setTransparent.
     */
    public static void setTranslucent(Activity activity, View offsetView) {
        setTransparent(activity, offsetView);
    }

    public static void setStatusBarAlpha(Activity activity, int alpha, View offsetView) {
        setTranslucent(activity, alpha, offsetView);
    }

    public static void setAlpha(Activity activity, int alpha, View offsetView) {
        setTranslucent(activity, alpha, offsetView);
    }

    public static void applyStatusBar(Activity activity, View offsetView) {
        setTransparent(activity, offsetView);
    }

    public static void applyTransparent(Activity activity, View offsetView) {
        setTransparent(activity, offsetView);
    }

    public static void init(Activity activity, View offsetView) {
        setTransparent(activity, offsetView);
    }

    public static void initStatusBar(Activity activity, View offsetView) {
        setTransparent(activity, offsetView);
    }

    public static void makeTransparent(Activity activity, View offsetView) {
        setTransparent(activity, offsetView);
    }

    public static void setImmersive(Activity activity, View offsetView) {
        setTransparent(activity, offsetView);
    }

    public static void setStatusBar(Activity activity, View offsetView) {
        setTransparent(activity, offsetView);
    }

    public static void setTranslucentStatus(Activity activity, View offsetView) {
        setTransparent(activity, offsetView);
    }

    public static void setTransparentStatusBar(Activity activity, View offsetView) {
        setTransparent(activity, offsetView);
    }

    public static void setupStatusBar(Activity activity, View offsetView) {
        setTransparent(activity, offsetView);
    }

    /**
     * With no offset view nothing is padded, and the content sits under the bar.
     */
    public static void setup(Activity activity) {
        setTransparent(activity, null);
    }

    /** The bar in the given colour; a transparent colour draws the content under it. */
    public static void setStatusBarColor(Activity activity, int color, View offsetView) {
        // Any colour with alpha 0 counts as transparent, whatever its RGB.
        if (Color.alpha(color) == 0) {
            setTransparent(activity, offsetView);
        } else {
            // Unlike the transparent path, this neither clears FLAG_TRANSLUCENT_STATUS nor changes
            // layout flags or padding set earlier.
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static void setStatusBarVisible(Activity activity, boolean visible) {
        if (visible) {
            // FLAG_FULLSCREEN only hides or shows the bar. It leaves the layout flags above as
            // they are, so showing the bar does not undo a transparent layout.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
