/*
 * Edit text that stops its ancestors from intercepting a drag, so a scrolling container doesn't
 * take the gesture while the finger moves in the field.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {

	public MyEditText(Context context) {
		super(context);
	}
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyEditText(Context context, AttributeSet attrs, int defStyleRes) {
		super(context, attrs, defStyleRes);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only move events make the request, and the framework passes it up the ancestor chain;
		// normal touch handling always follows.
		if (event.getAction() == MotionEvent.ACTION_MOVE){
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}
}
