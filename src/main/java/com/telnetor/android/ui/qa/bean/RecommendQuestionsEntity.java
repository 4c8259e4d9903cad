/*
 * Gson model of one recommended question entry with title, description, location name, a url and a
 * more-tips text.
 */
package com.telnetor.android.ui.qa.bean;

import com.google.gson.annotations.Expose;

public class RecommendQuestionsEntity {
    @Expose
    public String desc;
    @Expose
    public String locationName;
    @Expose
    public String moreTips;
    @Expose
    public String title;
    @Expose
    public String url;

}
