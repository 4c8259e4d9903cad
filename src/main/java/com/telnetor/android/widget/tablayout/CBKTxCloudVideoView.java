/*
 * Clips a Tencent TXCloudVideoView's drawing to a rounded rectangle whose corner radii are held in
 * cornerRadii. The AttributeSet constructor sets every radius to 12dp. setBottomCircle replaces
 * the radii with per-corner dp values and calls invalidate. dispatchDraw builds the clip path from
 * the current measured size on each draw, then lets the superclass draw inside it.
 */
package com.telnetor.android.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.VersionUtil;

public class CBKTxCloudVideoView extends TXCloudVideoView {

    /**
     * Eight values, one x/y radius pair per corner, clockwise from top-left, as Path.addRoundRect
     * expects. Only the AttributeSet constructor sets the 12dp default, so the
     * single-argument one leaves every radius at 0.
     */
    public float[] cornerRadii = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Kept so setBottomCircle can convert its dp arguments to pixels after construction.
     */
    public Context context;
    /**
     * 12dp converted to pixels; only the AttributeSet constructor assigns it, so it stays 0
     * otherwise.
     */
    public int defaultRadius;
    public CBKTxCloudVideoView(Context context) {
        super(context);
        this.context = context;
    }

    public CBKTxCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        defaultRadius = ViewUtils.dp2px(context, 12.0F);
        cornerRadii[0] = defaultRadius;
        cornerRadii[1] = defaultRadius;
        cornerRadii[2] = defaultRadius;
        cornerRadii[3] = defaultRadius;
        cornerRadii[4] = defaultRadius;
        cornerRadii[5] = defaultRadius;
        cornerRadii[6] = defaultRadius;
        cornerRadii[7] = defaultRadius;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so a size change after a re-measure gives the new
        // outline.
        Path path = new Path();
        RectF rect = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);

        // From P on, clipPath(Path) intersects with the existing clip. The two-argument form with
        // Region.Op.REPLACE runs only on earlier releases, because P limits clip ops to intersect
        // and difference.
        if (VersionUtil.isAtLeast(Build.VERSION_CODES.P)) {
            //P 之后使用 canvas.clipPath 实现
            canvas.clipPath(path);
        } else {
            //P 之前使用 canvas.clipPath 实现
            canvas.clipPath(path, Region.Op.REPLACE);
        }

        // The clip must be set before the children are drawn, or they would paint over the rounded
        // corners.
        super.dispatchDraw(canvas);
    }

    /**
     * Despite the name, this sets all four corners, in dp and clockwise from top-left; for example
     * (0, 0, 8, 8) rounds only the two bottom corners with 8dp each.
     */
    public void setBottomCircle(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        topLeftRadius = ViewUtils.dp2px(context, topLeftRadius);
        topRightRadius = ViewUtils.dp2px(context, topRightRadius);
        bottomRightRadius = ViewUtils.dp2px(context, bottomRightRadius);
        bottomLeftRadius = ViewUtils.dp2px(context, bottomLeftRadius);

        ///设置矩形的左上角圆角
        cornerRadii[0] = cornerRadii[1] = topLeftRadius;
        ///设置矩形的右上角圆角
        cornerRadii[2] = cornerRadii[3] = topRightRadius;
        ///设置矩形的右下角圆角
        cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
        ///设置矩形的左下角圆角
        cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;


        // Triggers a redraw so dispatchDraw rebuilds the clip path with the new radii.
        invalidate();
    }


}
