/*
 * Describes one banner: title, link, image, background, album code and an integer orderNum.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.google.gson.annotations.Expose;

public class EnlightenBannersEntity {
    @Expose
    public String title;
    @Expose
    public String url;
    @Expose
    public String imageUrl;
    @Expose
    public String background;
    @Expose
    public String albumCode;
    @Expose
    public int orderNum;
}
