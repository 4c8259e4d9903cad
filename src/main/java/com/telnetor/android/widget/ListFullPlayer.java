package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListFullPlayer extends FullPlayer {

    public ListFullPlayer(Context context) {
        super(context);
    }

    public ListFullPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After the parent's setup, swaps the back button image and hides the thumbnail if the layout has one.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        backButton.setImageResource(2131232436);
        if (thumbImage != null) {
            thumbImage.setVisibility(GONE);
        }
    }
}
