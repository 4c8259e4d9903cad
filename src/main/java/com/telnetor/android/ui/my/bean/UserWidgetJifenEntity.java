/*
 * Widget block with an integer count and its label, plus a gift link, image, text and title.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;


public class UserWidgetJifenEntity {


    @Expose
    public int jifenCount;
    @Expose
    public String jifenText;
    @Expose
    public String giftUrl;
    @Expose
    public String giftImage;
    @Expose
    public String giftText;
    @Expose
    public String giftTitle;
}
