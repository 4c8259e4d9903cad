/*
 * Describes one member item with age, icon, title, brand and points. It also holds its text labels
 * and a nested list of MemberStoreBean stores.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MemberItemBean{

    @Expose
    public String age;
    @Expose
    public String icon;
    @Expose
    public String itemTitle;
    @Expose
    public String brand;
    @Expose
    public String point;
    @Expose
    public List<MemberStoreBean> memberStores;
    @Expose
    public List<String> labels;
    @Expose
    public String itemId;

}
