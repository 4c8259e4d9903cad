package com.telnetor.android.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Fills a row of two tag labels (a goods item's first l4 and l5 tag): each label shows its text or
 * is hidden when the text is empty, and the row is hidden when both are.
 */
public class TagLabelBinder {

    public static void bind(View tagLayout, String firstText, String secondText, TextView firstView, TextView secondView) {
        boolean hasFirst = setLabel(firstView, firstText);
        boolean hasSecond = setLabel(secondView, secondText);
        if (tagLayout != null) {
            tagLayout.setVisibility(hasFirst || hasSecond ? View.VISIBLE : View.GONE);
        }
    }

    public static void bindTags(View tagLayout, String firstText, String secondText, TextView firstView, TextView secondView) {
        bind(tagLayout, firstText, secondText, firstView, secondView);
    }

    public static void bindLabels(View tagLayout, String firstText, String secondText, TextView firstView, TextView secondView) {
        bind(tagLayout, firstText, secondText, firstView, secondView);
    }

    public static void bindPriceLabels(View tagLayout, String firstText, String secondText, TextView firstView, TextView secondView) {
        bind(tagLayout, firstText, secondText, firstView, secondView);
    }

    private static boolean setLabel(TextView view, String text) {
        boolean shown = !TextUtils.isEmpty(text);
        if (view != null) {
            view.setText(shown ? text : "");
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        return shown;
    }
}
