/*
 * Gson-bound point-of-interest record with place, count and follow fields, plus a nested list of
 * ReferTravelsEntity entries that each hold a url and an imageUrl.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RecommendPoiBean {

    @Expose public String id;
    @Expose public String title;
    /**
     * Object-typed fields take whatever JSON arrives: Gson yields a String for a JSON string and a
     * Double for a number, so check the runtime type before casting.
     */
    @Expose public Object type;
    @Expose public Object imageUrl;
    @Expose public String experienceCount;
    @Expose public int referrerCount;

    @Expose public List<ReferTravelsEntity> referTravels;
    @Expose public String experienceUrl;
    @Expose public Object lat;
    @Expose public Object lng;
    @Expose public String address;
    @Expose public boolean hasFollowed;
    @Expose public String location;
    @Expose public Object cityId;
    @Expose public Object cityName;
    @Expose public Object distance;
    @Expose public Object url;

    public static class ReferTravelsEntity {
        @Expose public String url;
        @Expose public String imageUrl;
    }
}
