/*
 * RecyclerView that can cap its height: a maxHeight read from layout attributes turns the height
 * measure spec into an at-most limit.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;

public class MaxHeightRecyclerView extends RecyclerView{

	public int maxHeight;

	public MaxHeightRecyclerView(Context context) {
		super(context);
	}

	public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyleAttributes(context, attrs);
	}

	public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readStyleAttributes(context, attrs);
	}

	/**
	 * Reads the first styleable attribute as a layout dimension and keeps the existing maxHeight
	 * of 0 when it is absent; the one-argument constructor skips this, which leaves no cap.
	 */
	public final void readStyleAttributes(Context context, AttributeSet attrs) {
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.MaxHeightRecyclerView);
		maxHeight = styledAttrs.getLayoutDimension(0, maxHeight);
		styledAttrs.recycle();
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec) {

		// Only positive values cap, so 0, match_parent (-1) and wrap_content (-2) keep the
		// parent's spec. With a cap of 600 px, 900 px of content measures 600 and 300 px measures
		// 300.
		if (maxHeight > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		
		super.onMeasure(widthSpec, heightSpec);
	}
}
