/*
 * Sums up the recommending authors: a total count, a show-more ButtonBean and a list of author
 * icon strings.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PassRecommendAuthorBean {
    @Expose
    public int total;
    @Expose
    public ButtonBean showMoreTravel;
    @Expose
    public List<String> authorIcons;

}
