/*
 * Base frame for one tile in a home-page floor grid. It holds the inflated content view and the
 * context, plus the column count and position that subclasses record in bindData. loadImage sizes
 * the product image from those two values and the screen width, so subclasses must assign context
 * and call bindData's field setup before loading.
 */
package com.telnetor.android.widget.floor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

public class FloorItemLayout extends FrameLayout {

    public View contentView;

    public Context context;

    public int columnCount;

    public int position;
    public String floorType;

    public FloorItemLayout(@NonNull Context context) {
        super(context);
    }


    public FloorItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloorItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Reads columnCount, position and context from the fields, so it must run after bindData has
     * set them and the constructor has assigned context.
     */
    public void loadImage(String pictureUrl, final ImageView mProductImageView) {

        int screenWidth = ScreenUtils.getScreenWidth();
        int width = screenWidth / 2 - ViewUtils.dp2px(context, 12);

        int height = (int) (width * 1.1724137931034482758620689655172f);

        int tagHeight = ViewUtils.dp2px(context, 34);
        int topHeight = ViewUtils.dp2px(context, 8);


        // With a 1080 px wide screen at density 3, width = 540 - 36 = 504, height = (int)(504 *
        // 1.1724...) = 590, tagHeight = 102, topHeight = 24, so newHeight = (590 + 102 - 24) / 2 -
        // 102 = 334 - 102 = 232.
        int newHeight = (height + tagHeight - topHeight) / 2 - tagHeight;

        // In floors with more than two columns, items after the first get the reduced height
        if (columnCount > 2 && position != 0) {
            ImageLoader.loadWithSize(context, pictureUrl, mProductImageView, width, newHeight, true);
        } else {
            ImageLoader.loadWithSize(context, pictureUrl, mProductImageView, width, height, true);
        }
    }
}
