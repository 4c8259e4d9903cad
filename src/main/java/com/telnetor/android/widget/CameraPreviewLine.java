/*
 * Draws a three-by-three guide grid for a camera preview: two vertical and two horizontal lines in
 * semi-transparent white, 1dp wide and anti-aliased. Line positions come from the screen width
 * rather than the view's width, so the grid lines up only when the view spans the full screen.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tuicore.util.ScreenUtil;

import com.telnetor.android.util.ViewUtils;

/**
 * 相机预览界面的格子画线
 */
public class CameraPreviewLine extends View {

    public Paint linePaint;

    public CameraPreviewLine(Context context) {
        this(context,null);
    }

    /**
     * defStyleAttr is dropped; this constructor delegates to the two-argument one.
     */
    public CameraPreviewLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context,attrs);
    }

    public CameraPreviewLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(ViewUtils.dpToPx(getContext(),1.0F));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // An alpha of 0x80 out of 0xFF gives white at about half opacity.
        linePaint.setColor(Color.parseColor("#80FFFFFF"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width= ScreenUtil.getScreenWidth(getContext());
        int height=getHeight();

        // Integer division happens before the multiply. For a width of 1000, width/3 is 333 and
        // width/3*2 is 666. The lines run to height+3, just past the bottom edge.
        canvas.drawLine(width/3*2,0,width/3*2,height+3,linePaint);
        canvas.drawLine(width/3,0,width/3,height+3,linePaint);

        // Each horizontal line ends 3px lower than it starts, so it slopes slightly across the
        // width.
        canvas.drawLine(0,height/3*2,width,height/3*2+3,linePaint);
        canvas.drawLine(0,height/3,width,height/3+3,linePaint);

    }
}
