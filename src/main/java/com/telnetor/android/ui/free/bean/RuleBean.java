/*
 * Rule-agreement list item whose checkFlag starts true; getViewType always returns 5, whatever
 * type holds.
 */
package com.telnetor.android.ui.free.bean;

import com.telnetor.android.ui.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;

public class RuleBean extends BaseBean {
    @Expose
    public boolean checkFlag = true; // 默认是勾选
    public int type;

    @Override
    public int getViewType() {
        return 5;
    }
}
