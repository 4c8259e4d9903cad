package com.telnetor.android.base;

import android.view.View;

/**
 * Tap on the item at a position of a list.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
