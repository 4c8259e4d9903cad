/*
 * Gson wrapper holding the result list of search activity rows.
 */
package com.telnetor.android.ui.discover.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchCommodityBean {
    @Expose
    public List<SearchActivityEntity> result;
}
