/*
 * Holds one header entry as Gson fields: texts, icon, link, an int tag, a free string map and a
 * list of ProductEntity items. getViewType reports 1 for this bean.
 */
package com.telnetor.android.biz.nice.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;

public class NiceHeadBean extends BaseNiceBean {

    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String icon;
    @Expose
    public String url;
    @Expose
    public String linkId;
    /**
     * tag is an int here, while NiceTimeBean declares its tag as a String.
     */
    @Expose
    public int tag;
    /**
     * extInfo stays null when the payload has no such key, so readers must check before looking up
     * values.
     */
    @Expose
    public HashMap<String, String> extInfo;
    @Expose
    public ArrayList<ProductEntity> products;

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public String toString() {
        // products is printed through each ProductEntity's own toString.
        return "NiceHeadBean{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", linkId='" + linkId + '\'' +
                ", tag=" + tag +
                ", extInfo=" + extInfo +
                ", products=" + products +
                '}';
    }
}
