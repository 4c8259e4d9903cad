/*
 * Holds an age bracket from minAge to maxAge with a title and image; position has no @Expose and
 * is local state.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.google.gson.annotations.Expose;

public class EnlightenAgesEntity {

    @Expose
    public int minAge;
    @Expose
    public int maxAge;
    @Expose
    public String title;
    @Expose
    public String image;
    public int position;
}
