/*
 * Favorite state of one target, identified by id and type, as exchanged in Gson JSON.
 */
package com.telnetor.android.ui.web.bean;

import com.google.gson.annotations.Expose;

public class CollectBean {
    @Expose
    public boolean isFavor;
    @Expose
    public String targetId;
    @Expose
    public String targetType;
}
