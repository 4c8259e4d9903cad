/*
 * One form row of a club SKU, with an int type, title, content, link text and link URL.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class ClubAppointSkuFormBean {
    @Expose
    public int type;
    @Expose
    public String title;
    @Expose
    public String content;
    @Expose
    public String linkText;
    @Expose
    public String linkUrl;
}
