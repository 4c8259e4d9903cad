/*
 * Draws a thin white outline rectangle with a copy of one corner image centred on each of its four
 * corners. setBounds(Rect) widens the given rectangle by half the corner image's size on every
 * side, and draw() insets by the same half-size, so the outline lands on the caller's rectangle
 * while the corner images stay inside the drawable's bounds. The corner image is loaded once in
 * the constructor and reused for all four corners by resetting its bounds before each draw.
 */
package com.telnetor.android.biz.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.telnetor.android.R;

/**
 * 这个类用来画一个矩形框以及四个角上的圈圈
 * 
 * 
 */
public class CornerPointDrawable extends Drawable {
	private Paint paint=new Paint();
	private Context context;//上下文对象
	private Drawable pointDrawable;//图片对象
	
	public CornerPointDrawable(Context context) {
		// The later setColor(Color.WHITE) replaces this ARGB value, so the stroke is drawn in
		// opaque white.
		paint.setARGB(200, 50, 50, 50);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		this.context = context;
		loadPointDrawable();
	}

	private void loadPointDrawable() {//加载角点图片；
		// Must run before any setBounds or draw call, since both read this image's intrinsic size.
		pointDrawable=context.getResources().getDrawable(R.drawable.point);
	}
	
	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void draw(Canvas canvas) {
		int left=getBounds().left;
		int top=getBounds().top;
		int right=getBounds().right;
		int bottom=getBounds().bottom;
		
		// Example: a 20x20 corner image and bounds (0,0,120,100) give an outline at
		// (10,10,110,90), the rectangle originally passed to setBounds.
		Rect centerBound=new Rect(left+pointDrawable.getIntrinsicWidth()/2,
				top+pointDrawable.getIntrinsicHeight()/2,
				right-pointDrawable.getIntrinsicWidth()/2,
				bottom-pointDrawable.getIntrinsicHeight()/2);
		canvas.drawRect(centerBound, paint);
		//左上角
		pointDrawable.setBounds(left, top, left+pointDrawable.getIntrinsicWidth(), top+pointDrawable.getIntrinsicHeight());
		pointDrawable.draw(canvas);
		//右上角
		pointDrawable.setBounds(right-pointDrawable.getIntrinsicWidth(), top, right, top+pointDrawable.getIntrinsicHeight());
		pointDrawable.draw(canvas);
		//左下角
		pointDrawable.setBounds(left, bottom-pointDrawable.getIntrinsicHeight(), left+pointDrawable.getIntrinsicWidth(), bottom);
		pointDrawable.draw(canvas);
		//右下角
		pointDrawable.setBounds(right-pointDrawable.getIntrinsicWidth(), bottom-pointDrawable.getIntrinsicHeight(), right, bottom);
		pointDrawable.draw(canvas);
	}
	
	@Override
	public void setBounds(Rect bounds) {
		// Only this Rect overload widens the bounds; calling the four-int setBounds directly
		// stores them unchanged and the outline is drawn half an image inside.
		super.setBounds(new Rect(bounds.left-pointDrawable.getIntrinsicWidth()/2,
				bounds.top-pointDrawable.getIntrinsicHeight()/2,
				bounds.right+pointDrawable.getIntrinsicWidth()/2,
				bounds.bottom+pointDrawable.getIntrinsicHeight()/2));
	}

	
}
