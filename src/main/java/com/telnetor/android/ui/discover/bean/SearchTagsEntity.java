/*
 * Gson model of a search tag with word, tag, url and hidden/ops flags.
 */
package com.telnetor.android.ui.discover.bean;

import com.google.gson.annotations.Expose;

public class SearchTagsEntity {
    @Expose
    public String word;
    @Expose
    public String tag;
    @Expose
    public String url;
    @Expose
    public boolean hidden;
    @Expose
    public boolean ops;
    public boolean isHotWord = true;
}
