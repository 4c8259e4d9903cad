// Stand-in for ShadowLayout (com.lihang): not served by the registry; the app uses it only as a container of its
// card views (the code reads and sets nothing on it), so it lays out its children as a FrameLayout does.
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
