/*
 * Gson model of one question search hit, with plain content and location fields and two styled
 * text fields for title and description.
 */
package com.telnetor.android.ui.qa.bean;

import android.text.SpannableStringBuilder;

import com.google.gson.annotations.Expose;

public class SearchQuestionItemBean {
    /**
     * colorDesc and colorTitle are SpannableStringBuilder objects rather than strings, so they can
     * hold styling spans for display.
     */
    @Expose
    public SpannableStringBuilder colorDesc;
    @Expose
    public SpannableStringBuilder colorTitle;
    @Expose
    public String content;
    @Expose
    public String contributorText;
    /**
     * description, gmtCreated and the shop and user fields typed as Object take whatever JSON
     * shape arrives, so readers must check the runtime type before use.
     */
    @Expose
    public Object description;
    @Expose
    public int duration;
    @Expose
    public Object gmtCreated;
    @Expose
    public int honorLevel;
    @Expose
    public String labelTips;
    @Expose
    public String locationId;
    @Expose
    public String locationName;
    @Expose
    public int locationType;
    @Expose
    public int questionId;
    @Expose
    public Object shopId;
    @Expose
    public Object shopName;
    @Expose
    public String type;
    @Expose
    public String url;
    @Expose
    public Object userCity;
    @Expose
    public String userId;
    @Expose
    public Object userLogo;
    @Expose
    public Object userName;
}
