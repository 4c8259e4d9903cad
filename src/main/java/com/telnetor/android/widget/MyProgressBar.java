/*
 * Progress bar that draws its progress as white percentage text centred over the bar. setProgress
 * refreshes the text before the parent stores the value, and onDraw paints the text over the bar.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar{

	public String progressText;
	public Paint textPaint;
	
	public MyProgressBar(Context context) {
		super(context);
		initPaint();
	}
	
	public MyProgressBar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initPaint();
	}
	
	public MyProgressBar(Context context, AttributeSet attrs){
		super(context, attrs);
		initPaint();
	}
	
	public final void initPaint() {
		textPaint=new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(getResources().getDimensionPixelSize(2131166087));
	}
	
	@Override
	public synchronized void onDraw(Canvas c) {
		super.onDraw(c);
		Rect rect=new Rect();
		// Text bounds are measured from the baseline origin, so subtracting their centre from the
		// view centre centres the text box; progressText must already have been set through
		// setProgress.
		this.textPaint.getTextBounds(this.progressText, 0,this.progressText.length(), rect); 
		int x = (getWidth() / 2) - rect.centerX(); 
		int y = (getHeight() / 2) - rect.centerY(); 
		c.drawText(this.progressText, x, y, this.textPaint);
	}
	
	@Override
	public synchronized void setProgress(int progress) {   
		setText(progress); 
	    super.setProgress(progress);   
	}
	
	public void setText(int progress) {
		// Integer percent of max, truncated: progress 30 with max 200 gives 15%; max must not be
		// 0.
		int i=(progress*100)/this.getMax();
		this.progressText=String.valueOf(i)+"%";
	}
}
