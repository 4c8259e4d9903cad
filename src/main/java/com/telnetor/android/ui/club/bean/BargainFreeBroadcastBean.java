/*
 * Gson model for one broadcast line: a logo and its text.
 */
package com.telnetor.android.ui.club.bean;

import com.google.gson.annotations.Expose;

public class BargainFreeBroadcastBean {
    @Expose
    public String logo;
    @Expose
    public String content;
}
