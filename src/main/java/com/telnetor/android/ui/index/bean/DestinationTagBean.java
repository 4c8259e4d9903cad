/*
 * Models one destination entry whose view type depends on its type and its image.
 */
package com.telnetor.android.ui.index.bean;

import android.text.TextUtils;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class DestinationTagBean implements BaseMultiItem {

    /**
     * 默认为标签
     */
    public int type = 2;
    public String name;
    public String title;
    public String image;
    public String url;
    public int position;
    public String tag;

    @Override
    public int getItemType() {
        // A default-type entry with a null or empty image shows as type 3: type 2 with image ""
        // gives 3, type 2 with an image gives 2, type 1 gives 1 either way.
        if (type == 2
                && TextUtils.isEmpty(image)) {
            return 3;
        }
        return type;
    }

    @Override
    public String toString() {
        return "DestinationTagBean{" +
                "name='" + name + '\'' +
                ", position=" + position +
                '}';
    }
}
