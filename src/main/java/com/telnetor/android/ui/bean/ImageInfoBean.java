/*
 * One entry in an image list: either an image or a page-number item, as chosen by type, with
 * offsets, size, scale and labels. It is Serializable, and Cloneable through a clone override that
 * returns the typed class.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ImageInfoBean implements BaseMultiItem, Serializable, Cloneable {
    public static final int TYPE_IMG = 1;
    public static final int TYPE_PAGE_NUM = 2;

    public String image;
    public int type;
    public int transX;
    public int transY;
    public String title = "";
    public String shopName;
    public String subTitle = "";
    public String name;
    public int currentPos;
    public int imageWidth;
    public int imageHeight;
    public String pageNumStr;
    /** 底部的地址提示 */
    public boolean showPoiRemind;
    @Expose
    public float realScale = 1;



    /**
     * super.clone already gives a shallow copy of every field, including pageNumStr. The
     * assignments after it set each listed field to the value it already holds.
     */
    @Override
    public ImageInfoBean clone() throws CloneNotSupportedException {
        try {
            ImageInfoBean clone = (ImageInfoBean) super.clone();
            clone.image = image;
            clone.type = type;
            clone.transX = transX;
            clone.transY = transY;
            clone.title = title;
            clone.shopName = shopName;
            clone.subTitle = subTitle;
            clone.name = name;
            clone.currentPos = currentPos;
            clone.imageWidth = imageWidth;
            clone.imageHeight = imageHeight;
            clone.showPoiRemind = showPoiRemind;
            clone.realScale = realScale;
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * A type of 0, the default for an int field nobody set, maps to TYPE_IMG. Any other value,
     * such as 2 for TYPE_PAGE_NUM, is returned unchanged.
     */
    @Override
    public int getItemType() {
        return type == 0 ? TYPE_IMG : type;
    }
}
