/*
 * Groups DetailTagBean tags into four separate lists, l1Tags, l2Tags, l4Tags and l5Tags; no field
 * in this file uses @Expose.
 */
package com.telnetor.android.ui.pass.bean;

import java.util.List;

public class TagModeBean {
    public List<DetailTagBean> l1Tags;
    public List<DetailTagBean> l2Tags;
    public List<DetailTagBean> l4Tags;
    public List<DetailTagBean> l5Tags;

    /**
     * Holds one tag: an int id, name, originName, a background color string, an icon and a
     * showBoth flag.
     */
    public static class DetailTagBean {
        public int id;
        public String name;
        public String originName;
        public String backColor;
        public String icon;
        public boolean showBoth;

    }
}
