/*
 * ListView that measures its height under an AT_MOST spec with a very large bound instead of the
 * parent's spec, so it grows to the height of all its rows rather than scrolling inside a
 * scrolling parent.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 描述：自定义Listview，解决ListView嵌套在ScrollView中的高度问题
 */
public class FixedListView extends ListView {

	public FixedListView(Context context) {
		super(context);
	}

	public FixedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed on unchanged; only the height spec is replaced.
		int fixHeightSize = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, fixHeightSize);
	}
}
