/*
 * Gson model of the data payload inside one BodyEntity block, holding text, media, place, rating
 * and size fields for that block.
 */
package com.telnetor.android.ui.qa.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AnswerDataEntity {
    @Expose
    public String address ;
    @Expose
    public String arrow ;
    /**
     * Counts, mediaType and star default to 0 when the key is absent, because Gson leaves
     * primitive fields at their Java default.
     */
    @Expose
    public int collectedNum ;
    @Expose
    public String content ;
    @Expose
    public String hatchure ;
    /**
     * Width and height arrive as strings, not numbers, so callers must parse them before any size
     * arithmetic.
     */
    @Expose
    public String height ;
    @Expose
    public String imageUrl ;
    @Expose
    public int likeCount ;
    @Expose
    public int mediaType ;
    @Expose
    public String placeId ;
    @Expose
    public String shopId ;
    @Expose
    public int star ;
    @Expose
    public String title ;
    @Expose
    public ArrayList< String > tags ;
    @Expose
    public String text ;
    @Expose
    public String url ;
    @Expose
    public String travelId ;
    @Expose
    public String watermark ;
    @Expose
    public String width ;
}
