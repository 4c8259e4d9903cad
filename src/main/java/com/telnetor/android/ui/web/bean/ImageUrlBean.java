/*
 * Image list with all urls, the current url and a selected index into urls.
 */
package com.telnetor.android.ui.web.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ImageUrlBean {
    @Expose
    public String current;
    @Expose
    public int selected;
    @Expose
    public ArrayList<String> urls;
}
