package com.telnetor.android.util;

import android.view.View;

import com.telnetor.android.R;

/** Keeps a bar that is drawn under a transparent status bar below it (top padding, added once). */
public class ViewBinder {

    public static void bind(View bar) {
        if (bar == null || bar.getTag(R.id.status_bar_padding) != null) {
            return;
        }
        bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + ViewUtils.getStatusBarHeight(bar.getContext()),
                bar.getPaddingRight(), bar.getPaddingBottom());
        bar.setTag(R.id.status_bar_padding, true);
    }
}
