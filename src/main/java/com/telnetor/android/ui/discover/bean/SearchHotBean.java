/*
 * Gson model of a hot search section: title, icon address and tag entries.
 */
package com.telnetor.android.ui.discover.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchHotBean {
    @Expose
    public String title;
    @Expose
    public String iconUrl;
    @Expose
    public List<SearchTagsEntity> result;
}
