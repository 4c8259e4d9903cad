/*
 * Card widget block with an image, a button, and left and right texts with links. cardCount starts
 * at -1 and keeps that value when the JSON omits the key.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;


public class UserWidgetPassCard {

    @Expose
    public int cardCount = -1;
    @Expose
    public String leftUrl;
    @Expose
    public String image;
    @Expose
    public String leftText;
    @Expose
    public String button;
    @Expose
    public String rightUrl;
    @Expose
    public String rightText;
}
