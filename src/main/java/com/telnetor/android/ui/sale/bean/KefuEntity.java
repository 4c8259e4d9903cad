/*
 * Holds a message card, a user id, user info and a title string for display.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class KefuEntity {

    @Expose
    public MsgEntity message;
    @Expose
    public String userId;
    @Expose
    public String userInfo;
    @Expose
    public String showTitle;
}
