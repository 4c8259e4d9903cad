/*
 * Draws an image span centred on its line of text, and reports font metrics that make the line
 * tall enough for the image. Both draw and getSize read the drawable's bounds, so the bounds must
 * be set before the span is measured or drawn. draw works out the image's top edge from the line's
 * midpoint, and getSize spreads the image's height above and below the baseline.
 */
package com.telnetor.android.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.style.ImageSpan;
import android.widget.TextView;

public class CenteredImageSpan extends ImageSpan {


    /**
     * Optional. When it is set on API 16 or later, half of its extra line spacing is taken off the
     * centre line, so the image sits on the text rather than on the spaced-out line.
     */
    TextView textView;

    public CenteredImageSpan(Drawable d, int verticalAlignment, TextView mView) {
        super(d, verticalAlignment);
        this.textView = mView;
    }

    /**
     * Without a text view no extra line spacing is taken off the centring.
     */
    public CenteredImageSpan(Drawable d) {
        this(d, ALIGN_BASELINE, null);
    }

    @Override
    public void draw(
            Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        Drawable ImageSpanDrawable = getDrawable();

        canvas.save();

        // Line midpoint, less half the extra spacing, less half the image height. For example, top
        // 0, bottom 60, spacing 10 and drawable bottom 40 give 30 - 5 - 20 = 5, so the image
        // covers 5 to 45.
        int transY = (bottom - top) / 2 + top
                - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && textView != null ? (int) textView.getLineSpacingExtra() : 0) / 2
                - ImageSpanDrawable.getBounds().bottom / 2;

        canvas.translate(x, transY);
        ImageSpanDrawable.draw(canvas);
        canvas.restore();

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt needFm = paint.getFontMetricsInt();
            int dis = needFm.bottom - needFm.top;
            int height = rect.bottom - rect.top;

            // The two parts add up to the image height (less rounding) and are shifted up by a
            // quarter of the font height. For example, an image 40 high with a font height of 20
            // gives top 25 and bottom 15.
            int fmHeight = height / 2 - dis / 4;
            int topHeight = height / 2 + dis / 4;

            fm.ascent = -topHeight;
            fm.top = -topHeight;
            fm.bottom = fmHeight;
            fm.descent = fmHeight;
        }

        // The advance is the drawable's right edge, which equals its width only when the bounds
        // start at 0.
        return rect.right;
    }

}
