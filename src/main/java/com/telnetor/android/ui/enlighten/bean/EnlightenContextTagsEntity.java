/*
 * Holds a tag label with its icon and link URL.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.google.gson.annotations.Expose;

public class EnlightenContextTagsEntity {

    @Expose
    public String tag;
    @Expose
    public String icon;
    @Expose
    public String url;
}
