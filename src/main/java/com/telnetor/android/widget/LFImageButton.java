/*
 * Plain AppCompatImageView subtype that adds no behaviour; the one-argument constructor passes
 * null attributes to the other one.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LFImageButton extends androidx.appcompat.widget.AppCompatImageView {


    public LFImageButton(Context context) {
        this(context, null);
    }

    public LFImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
