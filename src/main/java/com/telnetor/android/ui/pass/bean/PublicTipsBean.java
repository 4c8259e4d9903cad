/*
 * Holds a tip used by several wrappers: info text, type, id and link.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class PublicTipsBean {
    @Expose
    public String concernInfo;
    /**
     * This is a boxed Integer, so a missing type stays null instead of becoming 0.
     */
    @Expose
    public Integer type;
    @Expose
    public String id;
    @Expose
    public String url;
}
