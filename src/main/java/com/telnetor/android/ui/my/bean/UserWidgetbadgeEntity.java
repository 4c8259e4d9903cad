/*
 * Widget block of strings: a badge icon, a link, an icon, a title, a button label and a subtitle.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;


public class UserWidgetbadgeEntity {

    @Expose
    public String badgeIcon;
    @Expose
    public String url;
    @Expose
    public String icon;
    @Expose
    public String title;
    @Expose
    public String button;
    @Expose
    public String subTitle;

}
