/*
 * A selectable option that can nest children of the same type, forming a tree.
 */
package com.telnetor.android.ui.index.bean;

import java.util.List;

public class HomeTypeBean {

    public String type;
    public String name;
    public String icon;
    public boolean selected = false;

    public String icon2;
    public String value;
    public List<HomeTypeBean> children;

    public String parentId;

    /**
     * Prints only name, selected, type and value, leaving out children, so a nested tree prints
     * just one level.
     */
    @Override
    public String toString() {
        return "HomeTypeBean{" +
                "name='" + name + '\'' +
                ", selected=" + selected +
                ", type='" + type + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
