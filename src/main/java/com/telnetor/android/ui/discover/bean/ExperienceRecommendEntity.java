/*
 * Gson model for a result's recommendation block: a title plus lists of icon and image addresses.
 */
package com.telnetor.android.ui.discover.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ExperienceRecommendEntity {
    @Expose
    public String title;
    @Expose
    public List<String> icons;
    @Expose
    public List<String> images;
}
