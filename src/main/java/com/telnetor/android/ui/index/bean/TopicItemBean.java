/*
 * Gson-bound topic or question entry with texts, user, place and participant data, plus an int
 * type and a url.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TopicItemBean {

    @Expose public String questionDesc;
    @Expose public String questionUrl;
    @Expose public String topIcon;
    @Expose public String questionContent;
    @Expose public String imageUrl;
    @Expose public String countTitle;
    @Expose public String topicTitle;
    @Expose public String topicDesc;
    @Expose public String topicTag;
    @Expose public String topicColor;
    @Expose public String userName;
    @Expose public String userId;
    @Expose public String userLogo;
    @Expose public String locationName;
    /**
     * Object-typed, so Gson stores a String or a Double depending on the JSON; check the type
     * before use.
     */
    @Expose public Object cityId;
    @Expose public Object cityName;
    @Expose public String address;
    @Expose public List<String> participantsIcon;
    @Expose public String participantsText;
    @Expose public String content;
    @Expose public int mediaLength;
    @Expose public int type;
    @Expose public String url;

    //图片模块的标题
    public String topicImageTitle;

}
