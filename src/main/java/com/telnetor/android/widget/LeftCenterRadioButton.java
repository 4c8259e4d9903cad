/*
 * Radio button that draws its left drawable and its text as one block centred horizontally, by
 * shifting the canvas before the normal drawing.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class LeftCenterRadioButton extends androidx.appcompat.widget.AppCompatRadioButton {

    public LeftCenterRadioButton(Context context) {
        super(context);
    }

    public LeftCenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftCenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only applies when there is a left drawable. The block width is text plus drawable plus
        // padding, and the canvas moves right by half the spare width: a 300 px view with 100 px
        // text, a 24 px drawable and 8 px padding shifts by (300 - 132) / 2 = 84 px.
        Drawable[] drawables = getCompoundDrawables();
        if (null != drawables &&drawables[0] != null) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawables[0].getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
