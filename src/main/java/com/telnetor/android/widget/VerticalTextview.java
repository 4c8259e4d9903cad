/*
 * Cycles through a list of strings in a TextSwitcher, sliding each new line up into view. The
 * style setters only store fields that makeView reads, so they take effect once setAnimTime
 * installs the factory that builds the child TextViews. setTextStillTime creates the Handler that
 * startFlipping posts to. The working call order is: style setters, setAnimTime, setTextStillTime,
 * setTextList, then startFlipping.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    public Handler handler;
    public float textSize = 16.0f;
    // 默认textview上下左右间距
    public int padding = 5;
    public int maxLines = 1;
    public int lineSpacing = 0;
    // 默认textview字体颜色
    public int textColor = Color.BLACK;
    public ArrayList<String>textList;
    // 单行显示
    public int mode = 2;
    /**
     * Starts at -1 so that the first tick's increment shows index 0.
     */
    public int currentIndex = -1;
    public Context context;

    public VerticalTextview(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * 开始flipping该组件所管理的文本
     */
    public void startFlipping() {
        // A null or empty list goes to the else branch, where get(0) throws and the catch leaves
        // the current text unchanged.
        if (textList != null && textList.size() > 1) {
            mode = 3;
            // 文本多于一条, 开启滚动循环
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
        } else {
            // 只有一条文本, 则直接显示, 不开启循环
            mode = 2;
            handler.removeCallbacksAndMessages(null);
            try {
                setText(textList.get(0));
            }catch (Exception e){

            }
        }
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        // 垂直居中
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if(maxLines>1){
            t.setMaxLines(maxLines);
            t.setLineSpacing(lineSpacing,1.0f);
        }else {
            t.setMaxLines(1);
        }
        // 末尾...(单行)
        t.setEllipsize(TextUtils.TruncateAt.END);
        // Padding is in pixels, and setTextSize(float) treats textSize as sp.
        t.setPadding(padding, padding, padding, padding);
        // 字体颜色
        t.setTextColor(textColor);
        // 字体大小
        t.setTextSize( textSize);
        return t;
    }

    /**
     * 设置textview出现动画的时间
     *
     * @param time ms
     */
    public void setAnimTime(long time) {
        // Clears the old children first, because setFactory adds two new views and a ViewSwitcher
        // accepts no more than two.
        removeAllViews();
        setFactory(this);
        // The time value is also used as the pixel offset. With 300, text enters from 300 px below
        // over 300 ms and leaves 300 px upward.
        Animation rInAnim = new TranslateAnimation(0, 0, time, 0);
        rInAnim.setDuration(time);
        rInAnim.setInterpolator(new AccelerateInterpolator());
        Animation rOutAnim = new TranslateAnimation(0, 0, 0, -time);
        rOutAnim.setDuration(time);
        rOutAnim.setInterpolator(new AccelerateInterpolator());
        setInAnimation(rInAnim);
        setOutAnimation(rOutAnim);
    }

    /**
     * 设置TextView文本详细参数
     *
     * @param textSize 字体大小
     * @param padding 上下左右间距
     * @param textColor 字体颜色
     */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
    }

    /**
     * 设置文本行距
     *
     * @param spacing
     */
    public void setLineSpace(int spacing) {
        lineSpacing = spacing;
    }

    /**
     * 设置文本行数
     *
     * @param lineCount
     */
    public void setMaxLine(int lineCount) {
        maxLines = lineCount;
    }

    /**
     * 设置内容集合
     *
     * @param textList
     */
    public void setTextList(ArrayList<String> textList) {
        // Copies into the list created by the two-argument constructor rather than keeping the
        // caller's list. It resets the index so the next tick shows the first item.
        this.textList.clear();
        this.textList.addAll(textList);
        currentIndex = -1;
    }

    /**
     * 设置TextView文本停留时间
     *
     * @param time 单位毫秒
     */
    public void setTextStillTime(final long time) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (textList.size() > 0) {
                            // The index wraps by modulo: with three items, ticks show 0, 1, 2,
                            // then 3 % 3 = 0.
                            currentIndex++;
                            setText(textList.get(currentIndex
                                    % textList.size()));
                        }
                        if (textList.size() > 1) {
                            // Dropping pending messages before posting keeps only one tick in
                            // flight.
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessageDelayed(0, time);
                        }
                        break;
                    // Message 1 stops the loop by removing the pending tick, and the current item
                    // stays on screen.
                    case 1:
                        handler.removeMessages(0);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Created here so that setTextList and the Handler can use the list without null checks.
        textList = new ArrayList<>();
    }

    public interface OnItemClickListener {
    }

    /**
     * 点击监听, 暂不处理
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(
            final OnItemClickListener onItemClickListener) {
    }
}
