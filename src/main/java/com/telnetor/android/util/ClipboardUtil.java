/*
 * Copies text to the system clipboard through the application context, labelled "text".
 */
package com.telnetor.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.telnetor.android.core.BaseApplication;

public class ClipboardUtil {

    /** Puts the text on the system clipboard. */
    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
