/*
 * A ScrollView that reports each scroll offset change to one registered ScrollViewListener,
 * passing itself along with the new and previous offsets. Callers register through
 * setScrollViewListener; until they do, scroll changes run only the normal ScrollView handling.
 */
package com.telnetor.android.biz.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableTxtScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    public ObservableTxtScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableTxtScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableTxtScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }


    /**
     * Only one listener is held, so registering another replaces it, and passing null stops the
     * callbacks.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
