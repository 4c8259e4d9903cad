/*
 * A RecyclerView whose bottom fading edge always has zero strength, so when fading edges are
 * enabled only the top edge fades.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FadeRecyclerView extends RecyclerView {

    public FadeRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FadeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        return 0.0f;
    }

}
