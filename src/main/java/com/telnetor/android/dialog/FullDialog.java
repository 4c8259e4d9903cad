package com.telnetor.android.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog over the whole screen with no title and a see-through background, for guide and filter
 * layers. Callers show it, then set its content view.
 */
public class FullDialog extends Dialog {

    public FullDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
}
