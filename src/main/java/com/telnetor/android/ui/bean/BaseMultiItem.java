/*
 * Adds the named item-type constants 1 through 11 to the adapter library's multi-item entity, for
 * implementations to return from getItemType.
 */
package com.telnetor.android.ui.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface BaseMultiItem extends MultiItemEntity {
    int ONE = 1;
    int TWO = 2;
    int THREE = 3;
    int FOUR = 4;
    int FIVE = 5;
    int SIX = 6;
    int SEVEN = 7;
    int EIGHT = 8;
    int NINE = 9;
    int TEN = 10;
    int ELEVEN = 11;
}
