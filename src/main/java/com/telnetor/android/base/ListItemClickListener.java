package com.telnetor.android.base;

import android.view.View;

/**
 * Tap on a list item, with the item's data.
 */
public interface ListItemClickListener {
    void onItemClick(View view, int position, Object item);
}
