/*
 * Video player view based on JzvdStd that inflates its own layout and does not handle touch on
 * itself. The init and playing-state overrides only call through to the base class.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnetor.android.R;

import cn.jzvd.JzvdStd;

public class BottomSpacePlayer extends JzvdStd {
    public BottomSpacePlayer(Context context) {
        super(context);
    }

    public BottomSpacePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bottom_space_player;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false without calling super skips the base class's touch handling and leaves
        // the event unconsumed.
        return false;//不处理触摸手势
    }
}
