/*
 * GridView that by default measures itself tall enough to show every row, for placement inside a
 * scrolling parent; setUnExpanded(true) restores ordinary GridView measuring.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CBKGridView extends GridView {
    public boolean unExpanded = false; //不折叠，全部展开

    public CBKGridView(Context context) {
        super(context);
    }

    public CBKGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CBKGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isUnExpanded()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // MeasureSpec stores its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
            // largest size it can carry. Combined with AT_MOST, the grid measures all rows and
            // reports their full height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    public boolean isUnExpanded() {
        return unExpanded;
    }

    public void setUnExpanded(boolean unExpanded) {
        this.unExpanded = unExpanded;
    }
}
