/*
 * Gson model for a protocol entry with its title and link.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

public class ProtocolBean {

    @Expose
    public String title;
    @Expose
    public String url;
}
