/*
 * Centres text that has a left compound drawable. Before the normal drawing it measures text plus
 * drawable plus padding as one line and shifts the canvas right by half of the width left over.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CenterTextView extends AppCompatTextView {
    public CenterTextView(Context context) {
        super(context);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float allTextWidth;
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // Example: view width 300, text 100, drawable 24, padding 8 gives a content width
                // of 132 and a shift of (300−132)/2 = 84.
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                allTextWidth = textWidth + drawableWidth + drawablePadding;
                // Moving the canvas, not the padding, shifts the text and the drawable together in
                // the drawing done by super.onDraw.
                canvas.translate((getWidth() - allTextWidth) / 2, 0);
            }
            Drawable drawableRight = drawables[2];
            if (drawableRight != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableRight.getIntrinsicWidth();
                allTextWidth = textWidth + drawableWidth + drawablePadding;
                // With a right drawable the same formula is used, but the canvas moves left by the
                // amount.
                canvas.translate(-(getWidth() - allTextWidth) / 2, 0);
            }

        }
        super.onDraw(canvas);
    }
}
