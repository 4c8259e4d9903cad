/*
 * Two lists of guidance items, one for travel notes and one for articles.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class UgcGuidanceBean {

    @Expose
    public ArrayList<GuidanceBean> travelGuidance;

    @Expose
    public ArrayList<GuidanceBean> articleGuidance;

}
