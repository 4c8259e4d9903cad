/*
 * Gson-mapped widget block with an int count, a price string, display text, an image, a title and
 * three link URLs.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;


public class UserExperienceEntity {

    @Expose
    public int experienceCount;
    @Expose
    public String experiencePrice;
    @Expose
    public String experienceText;
    @Expose
    public String experienceImage;
    @Expose
    public String experienceTitle;
    @Expose
    public String rightUrl;
    @Expose
    public String leftUrl;
    @Expose
    public String buttonUrl;
}
