package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * A row of cards that turn over in 3D, one after another, to show their next item (driven by a
 * StereoAnimator). The interpolator sets the pace of each turn.
 */
public class StereoView extends LinearLayout {

    private Interpolator interpolator = new LinearInterpolator();

    public StereoView(Context context) {
        this(context, null);
    }

    public StereoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }
}
