/*
 * Wraps a Gson-mapped list of tag items, each with a key, one value and a values array, plus a
 * local selection flag.
 */
package com.telnetor.android.ui.travels.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

import java.util.List;

public class TravelTagBean {
    @Expose
    public List<TravelTagBeanItem> list;

    public class TravelTagBeanItem implements BaseMultiItem {
        @Expose
        public String[] values;
        @Expose
        public String value;
        @Expose
        public String key;

        @Override
        public int getItemType() {
            return 0;
        }

        public boolean isSelect = false;
    }

}
