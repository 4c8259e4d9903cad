/*
 * Serializable tag suggestion with tag text, icon and url, filled by Gson.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SuggestTags implements Serializable {
    @Expose public String tag;
    @Expose public String icon;
    @Expose public String url;

}
