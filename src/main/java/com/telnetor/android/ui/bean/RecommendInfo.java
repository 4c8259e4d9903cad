/*
 * Gson model for a shop id with its list of recommend strings.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RecommendInfo {

    @Expose
    public ArrayList<String> recommend;
    @Expose
    public String shopId;
}
