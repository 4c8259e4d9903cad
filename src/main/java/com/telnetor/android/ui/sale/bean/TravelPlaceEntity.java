/*
 * Gson model of a travel comment, holding its text, the ids of the comment, the travel and the
 * author, and the author's name and image.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class TravelPlaceEntity {
    @Expose
    public String authorImage;
    @Expose
    public String comment;
    @Expose
    public String travelId;
    @Expose
    public String authorName;
    @Expose
    public String id;
    @Expose
    public String authorId;
}
