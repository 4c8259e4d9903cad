/*
 * One flat Gson-mapped record for followed entries of several kinds, with tag, discussion,
 * question, location, shop, user and travel fields side by side. Each JSON payload fills only the
 * keys it sends. Absent keys leave primitives at 0 or false and references at null, so a reader
 * has to check which group of fields holds data before using it.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;


public class MyFollowBean {

    @Expose
    public String id;
    @Expose
    public String tagId;
    @Expose
    public String name;
    @Expose
    public String logo;
    /**
     * Gson matches the JSON key to the field name as written, so the key must be isFollow exactly;
     * no getter-style renaming applies.
     */
    @Expose
    public boolean isFollow;
    /**
     * Declared as Object, so Gson maps whatever JSON arrives to its default types (String, Double,
     * Boolean, list or map) rather than to a fixed class. The same holds for the other Object
     * fields here, so readers must cast after checking the type.
     */
    @Expose
    public Object type;
    @Expose
    public String tagName;
    @Expose
    public int itemCount;
    @Expose
    public Object gmtCreated;
    @Expose
    public boolean hasCollect;
    @Expose
    public int discussionId;
    @Expose
    public String content;
    /**
     * Coordinates as doubles; when the JSON omits them they read as 0.0, the same as a real zero.
     */
    @Expose
    public double lng;
    @Expose
    public double lat;
    @Expose
    public String locationName;
    @Expose
    public String cityId;
    @Expose
    public String cityName;
    @Expose
    public Object locationId;
    @Expose
    public int locationType;
    @Expose
    public Object shopId;
    @Expose
    public Object shopName;
    @Expose
    public int answerCount;
    @Expose
    public int followerCount;
    @Expose
    public int referrerCount;
    @Expose
    public int questionId;
    @Expose
    public int titleLevel;
    @Expose
    public boolean hasFocus;
    @Expose
    public boolean hasFollowed;
    @Expose
    public String imageUrl;
    @Expose
    public Object userLogo;
    @Expose
    public String userId;
    @Expose
    public Object userName;

    @Expose
    public int honorLevel;

    @Expose
    public Object contributors;

    @Expose
    public int travelCount;

    @Expose
    public String ugcTrack;

    @Expose
    public String desc;

    @Expose
    public String description;

    @Expose
    public String bizType;

    @Expose
    public String url;

    @Expose
    public String distance;
    @Expose
    public String address;
    @Expose
    public String tagInfoText;
    @Expose
    public String userInfoText;
    @Expose
    public String tagPic;
    @Expose
    public String title;
    @Expose
    public Object familyInfo;
    @Expose
    public String referrerText;

    @Expose
    public String discussionInfoText;

    @Expose
    public Object userCity;


    @Expose
    public int duration;
    @Expose
    public int placeCount;
    @Expose
    public int travelNum;
}
