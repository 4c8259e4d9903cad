/*
 * Gson model for a share event: its action, type and a long timestamp.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

public class ShareInfo {

    @Expose
    public String shareAction;

    @Expose
    public String type;

    @Expose
    public long timestamp;

}
