/*
 * List item for an album screen; itemType is returned as its view type.
 */
package com.telnetor.android.ui.bean;

public class TABook implements BaseMultiItem {

    public String url;

    //类型1，相册头部；2，展示图片
    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
