package com.telnetor.android.base;

/**
 * ItemClickListener under the name some screens use.
 */
public interface OnItemListener extends ItemClickListener {
}
