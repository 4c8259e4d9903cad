/*
 * Each constructor adjusts the line height and top padding once, using the text size, spacing and
 * padding known at that moment.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telnetor.android.util.VersionUtil;

import com.telnetor.android.util.DimenUtil;

/**
 * 多行TextView,去掉字体上方留白并按系统版本修正行高
 */
public class MultiLineTextView extends AppCompatTextView {

	public MultiLineTextView(Context context) {
		super(context);
		adjustLineSpacing();
	}

	public MultiLineTextView(Context context, AttributeSet atti) {
		super(context, atti);
		adjustLineSpacing();
	}

	public MultiLineTextView(Context context, AttributeSet attrs,
							 int defStyle) {
		super(context, attrs, defStyle);
		adjustLineSpacing();
	}

	public final void adjustLineSpacing() {
		int textSize = (int) getTextSize();
		setIncludeFontPadding(false);
		int incr = (int) getLineSpacingExtra();
		setLastBaselineToBottomHeight(0);
		Paint.FontMetricsInt fmi = getPaint().getFontMetricsInt();
		int pt = getPaddingTop();
		int pl = getPaddingLeft();
		int pr = getPaddingRight();
		int pb = getPaddingBottom();
		// Line height is the text size plus the extra spacing, less 2 dp from Android P on; a 42
		// px text size with 6 px extra gives 48, or 42 at density 3.
		int h = textSize + incr;
		if (VersionUtil.isAtLeast(Build.VERSION_CODES.P)) {
			h = h - DimenUtil.dpToPx(getContext(), 2);
		}
		setLineHeight(h);
		// top lies at or above ascent, so ascent minus top is the space above the ascent. Any part
		// beyond 1 dp comes off the top padding: top -50 and ascent -44 at 1 dp = 3 px remove 3
		// px.
		int offset = fmi.ascent - fmi.top
				- DimenUtil.dpToPx(getContext(), 1);
		if (offset > 0) {
			setPadding(pl, pt - offset, pr, pb);
		}

	}
}
