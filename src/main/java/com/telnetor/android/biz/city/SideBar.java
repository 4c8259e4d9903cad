/*
 * Draws the 27 index letters, # then A to Z, as a vertical strip and turns touches into letter
 * picks. dispatchTouchEvent maps the touch's y to a letter slot, and when the slot changes it
 * tells the listener, shows the optional letter TextView and stores the slot in index; onDraw then
 * paints that slot in blue bold. Lifting or cancelling clears index and hides the TextView.
 */
package com.telnetor.android.biz.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.Logger;

/**
 * 右侧字母索引表
 */
public class SideBar extends View {
    // A26个字母+#
    public static String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",};
    // 触摸当前项目索引
    private int index = -1;
    private Paint paint = new Paint();
    private TextView letterView;
    private OnTouchingLetterChangedListener listener;
    private int textSize;// 字体大小
    private int textColor;


    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textSize = getResources().getDimensionPixelOffset(R.dimen.text_size_normal);
        textColor = getResources().getColor(R.color.list_loading_color);
        Logger.error("======textSize===" + textSize);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = index;
        final OnTouchingLetterChangedListener listener = this.listener;
        // The slot is y scaled by 27 over the height, truncated: with height 540, y 100 gives 5.0,
        // slot 5, letter E. A touch slightly above the top, y -10, gives -0.5, which truncates to
        // 0 and picks #; y at or past the height gives 27 and is ignored.
        final int newHoverIndex = (int) (y / getHeight() * LETTERS.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                index = -1;
                invalidate();
                if (letterView != null) {
                    letterView.setVisibility(INVISIBLE);
                }
                break;
            default:
                // Only a change of slot notifies the listener, so moving within one letter fires
                // nothing.
                if (oldIndex != newHoverIndex && newHoverIndex >= 0 && newHoverIndex < LETTERS.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[newHoverIndex]);
                    }
                    if (letterView != null) {
                        letterView.setText(LETTERS[newHoverIndex]);
                        letterView.setVisibility(VISIBLE);
                    }
                    index = newHoverIndex;
                    invalidate();
                }
                break;
        }
        // Returns true for every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        // Integer division: height 545 gives 20 px slots and letter i's baseline at 20*(i+1),
        // leaving 5 px empty at the bottom, while touches are mapped over the full height.
        final int singleHeight = height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            // 选中的状态
            if (i == index) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // reset clears colour, size, anti-alias and fake bold, which is why each pass sets
            // them again at the top of the loop.
            paint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        this.listener = l;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

}
