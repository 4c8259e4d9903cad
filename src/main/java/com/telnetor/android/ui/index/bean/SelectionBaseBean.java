/*
 * Section header item for a multi-type list, holding title, more and url texts set through the
 * three-argument constructor or directly.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class SelectionBaseBean implements BaseMultiItem {
    /**
     * Public and mutable; getItemType returns it, so reassigning it moves the item to another view
     * type.
     */
    public int type = 3;
    public String title;
    public String more;
    public String url;
    public SelectionBaseBean(){}

    public SelectionBaseBean(String title,String more,String url){
        this.title=title;
        this.more=more;
        this.url=url;
    }
    @Override
    public int getItemType() {
        return type;
    }
}
