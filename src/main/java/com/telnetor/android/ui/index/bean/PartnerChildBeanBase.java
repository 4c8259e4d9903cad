/*
 * A generic titled section with more-link text and a URL around a data list of T; every section
 * reports item type 1 whatever T is.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

import java.util.List;

public class PartnerChildBeanBase<T> implements BaseMultiItem {
    @Expose
    public String title;
    @Expose
    public String more;
    @Expose
    public String subtitle;
    @Expose
    public String moreItemsText;
    @Expose
    public String url;
    @Expose
    public List<T> data;

    @Override
    public int getItemType() {
        return 1;
    }
}
