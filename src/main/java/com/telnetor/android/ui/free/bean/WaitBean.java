/*
 * Placeholder list item that always reports view type 7; its type field is not consulted.
 */
package com.telnetor.android.ui.free.bean;

import com.telnetor.android.ui.travels.bean.BaseBean;

public class WaitBean extends BaseBean {
    public int type;

    @Override
    public int getViewType() {
        return 7;
    }
}
