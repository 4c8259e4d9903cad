/*
 * A WebView that passes each change in its scroll position to one optional listener. The call
 * comes after WebView's own handling and gives the new and old offsets in pixels.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollWebView extends WebView {
 /**
  * Holds a single listener: setting another replaces it, and null stops the calls.
  */
 OnCustomScrollChangeListener scrollListener;
    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onCustomScrollChanged(l, t, oldl, oldt);
        }
    }
    public void setOnCustomScroolChangeListener(OnCustomScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    public interface OnCustomScrollChangeListener {
        /**
         * The new horizontal and vertical offsets come first, then the old ones, as View passes
         * them.
         */
        void onCustomScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
