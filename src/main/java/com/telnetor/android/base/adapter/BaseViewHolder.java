/*
 * Marks a project-wide view holder type that adds nothing to the library holder it extends.
 */
package com.telnetor.android.base.adapter;

import android.view.View;

public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
