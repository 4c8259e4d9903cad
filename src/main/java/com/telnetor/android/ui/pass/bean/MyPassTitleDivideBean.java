/*
 * Holds a title or divider row for the same multi-type list.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class MyPassTitleDivideBean implements BaseMultiItem {

    public String title;
    public int type;

    @Override
    public int getItemType() {
        return type == 3 ? 3 : 2 ;
    }
}
