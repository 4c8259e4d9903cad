/*
 * A navigation header for item lists with a city id, a title, tabs that each carry a type, name
 * and subType, and an action button.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ItemsNaviBean {

    @Expose
    public String cityId;
    @Expose
    public String title;
    @Expose
    public ArrayList<TabsBean> tabs;
    @Expose
    public ButtonBean actionBtn;

    public static class TabsBean {

        @Expose
        public String type;
        @Expose
        public String name;
        @Expose
        public String subType;
    }
}
