/*
 * Gson-mapped profile card: a type string, a card image, a button label and URL, left text and
 * URL, an icon and an activity URL.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;

public class MineCard {
    @Expose
    public String type;
    @Expose
    public String cardImageUrl;
    @Expose
    public String button;
    @Expose
    public String buttonUrl;
    @Expose
    public String leftText;
    @Expose
    public String leftUrl;
    @Expose
    public String bekkaIcon;
    @Expose
    public String activityUrl;
}
