/*
 * Draws a thin horizontal line across the full width of the view, about 3 dp tall, filled with a
 * gradient that fades to transparent at both ends. The gradient is rebuilt from the current width
 * on every draw, so it stretches when the view is resized.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;

/**
 * 
描述：二维码扫描页面横线view
 */
public class CustomScanLineView extends View {



    Bitmap scanLineBitmap;
    private Paint paint;
    private Shader shader;
    /**
     * Overwritten in init with 3 dp converted to pixels before any drawing happens.
     */
    private int gradientHeight = 5;
    Context context;

    public CustomScanLineView(Context context) {
        super(context);
        init(context);
    }

    public CustomScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomScanLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        gradientHeight = ViewUtils.dpToPx(context, 3.0F);
        scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_scan_line);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();

        // Stops at 0, 0.15, 0.85 and 1 of the width; the two outer colors have zero alpha, so the
        // line fades in over the first 15% and out over the last 15%, which is 60 px at each end
        // of a 400 px view.
        shader = new LinearGradient(0, 0, width, gradientHeight, new int[]{0x00FFFFFF, 0xDD08D1BD, 0xDD08D1BD, 0x00FFFFFF}, new float[]{0f, 0.15f, 0.85f, 1f}, Shader.TileMode.CLAMP);

        paint.setShader(shader);

        // Only the top gradientHeight pixels are painted; the rest of the view stays clear.
        canvas.drawRect(0, 0, width, gradientHeight, paint);
    }
}
