/*
 * Widget block with a link URL, a title, an image, a button label and two subtitle lines.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;


public class UserWidgetEnlightenEntity {

    @Expose
    public String url;
    @Expose
    public String title;
    @Expose
    public String image;

    @Expose
    public String button;
    @Expose
    public String subTitle1;
    @Expose
    public String subTitle2;
}
