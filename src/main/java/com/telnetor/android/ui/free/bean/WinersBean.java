/*
 * Gson model of one winner: name, id and logo URL.
 */
package com.telnetor.android.ui.free.bean;

import com.google.gson.annotations.Expose;

public class WinersBean {
    @Expose
    public String userName;
    @Expose
    public String userId;
    @Expose
    public String userLogo;

}
