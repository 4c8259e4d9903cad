/*
 * One extra navigation button: display name, text color, image URL, type and the URL it points to.
 */
package com.telnetor.android.ui.web.bean;

import com.google.gson.annotations.Expose;

public class WebRightBtnBean {
    @Expose
    public String color;
    @Expose
    public String imgUrl;
    @Expose
    public String name;
    @Expose
    public String type;
    @Expose
    public String url;
}
