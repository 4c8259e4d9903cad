/*
 * Reserves divider gaps between the cells of a GridLayoutManager. Each cell gets half the divider
 * size on its inner left and right sides, and from the second row on a full divider height on top.
 * A Paint is prepared from the size and color at construction, but onDraw only defers to the
 * superclass, so this class paints nothing into the gaps.
 */
package com.telnetor.android.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格 列表分割线装饰器
 */

public class RecycleGridDivider extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    private int dividerSize;//分割线尺寸
    private int dividerColor;//分割线颜色

    /**
     * Defaults to a 1-pixel divider; the next constructor then adds color 0.
     */
    public RecycleGridDivider() {
        this(1);
    }

    public RecycleGridDivider(int dividerSize) {
        this(dividerSize, 0);
    }

    public RecycleGridDivider(int dividerSize, int dividerColor) {
        this.dividerSize = dividerSize;
        this.dividerColor = dividerColor;
        initPaint();
    }

    private void initPaint() {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(dividerSize);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        int childCount = parent.getChildCount();
        int columnNum = gridLayoutManager.getSpanCount();

        int dividerWidth = dividerSize;
        int dividerHeight = dividerSize;

        // Half the divider goes on each side, so two neighbouring cells together leave one divider
        // width. Integer division drops the remainder: size 5 gives 2 per side, which is a 4-pixel
        // gap.
        int loc = dividerWidth / 2;
        //获取到当前item在recyclerView中的位置
        int itemPosition = parent.getChildAdapterPosition(view);
        // Positions below the span count count as the first row and get no top offset; this holds
        // only while every item takes one span.
        if (itemPosition < columnNum) {//是否第一行
            // The column is the position modulo the span count. Example: with 4 columns, position
            // 6 is column 2, a middle cell with loc on both sides. With one column every cell
            // takes the first-item branch.
            int i = itemPosition % columnNum;
            if (i == 0) {   //第一个item
                outRect.set(0, 0, loc, 0);
            } else if (i == (columnNum - 1)) {  //最后一个item
                outRect.set(loc, 0, 0, 0);
            } else {  //中间
                outRect.set(loc, 0, loc, 0);
            }
        } else {  //不是第一行
            int i = itemPosition % columnNum;
            if (i == 0) {  //第一个item
                outRect.set(0, dividerHeight, loc, 0);
            } else if (i == (columnNum - 1)) {  //最后一个item
                outRect.set(loc, dividerHeight, 0, 0);
            } else {   //中间
                outRect.set(loc, dividerHeight, loc, 0);
            }
        }

    }


}
