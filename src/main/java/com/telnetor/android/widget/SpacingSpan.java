package com.telnetor.android.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Keeps the given horizontal space, in pixels, on each side of the text it covers; used to set
 * the characters around a date's separator dot apart.
 */
public class SpacingSpan extends ReplacementSpan {

    private final float space;

    public SpacingSpan(float space) {
        this.space = space;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end) + 2 * space);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x + space, y, paint);
    }
}
