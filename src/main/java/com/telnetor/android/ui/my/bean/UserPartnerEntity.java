/*
 * Holds a link URL and an image URL, both read from JSON.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;


public class UserPartnerEntity {
    @Expose
    public String url;

    @Expose
    public String image;
}
