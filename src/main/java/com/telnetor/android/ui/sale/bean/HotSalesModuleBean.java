/*
 * Groups list rows under a module name and an integer showType, and the row list can hold any
 * BaseMultiItem.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HotSalesModuleBean {
    @Expose
    public String module;
    @Expose
    public int showType;
    /**
     * Not exposed and created empty, so callers can add rows without a null check.
     */
    public List<BaseMultiItem> list = new ArrayList<>();

    @Override
    public String toString() {
        return "HotSalesModuleBean{" +
                "module='" + module + '\'' +
                ", showType=" + showType +
                ", list=" + list +
                '}';
    }
}
