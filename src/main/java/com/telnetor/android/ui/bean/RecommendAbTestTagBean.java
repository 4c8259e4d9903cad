/*
 * Holds a single abTestTag string with no Gson annotation.
 */
package com.telnetor.android.ui.bean;

public class RecommendAbTestTagBean {
    public String abTestTag;
}
