package com.telnetor.android.util;

import android.view.View;

/** A view's vertical offset. */
public class ViewPropertyHelper {

    public static float getTranslationY(View view) {
        return view.getTranslationY();
    }

    public static void setTranslationY(View view, int y) {
        view.setTranslationY(y);
    }

    public static float getOffset(View view) {
        return getTranslationY(view);
    }

    public static void setOffset(View view, int y) {
        setTranslationY(view, y);
    }
}
