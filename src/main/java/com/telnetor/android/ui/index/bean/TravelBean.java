/*
 * Gson-bound travel content record with author, tags, like state and location fields.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class TravelBean {

    @Expose public String contentId;
    @Expose public String contentType;
    @Expose public String image;
    @Expose public String title;
    @Expose public String comment;
    @Expose public String location;
    @Expose public boolean isLike;
    @Expose public int likeNum;
    @Expose public String cityName;
    @Expose public String cityId;
    @Expose public String url;
    @Expose public String distance;
    @Expose public int mediaType;
    @Expose public AuthorBean author;
    @Expose public ArrayList<String> tags;
    @Expose public String id;

    public int type = 2;// 游记类型


}
