/*
 * Gson model of travel search results, giving place and travel totals alongside a page of
 * TravelEntity items wrapped in UserCollections.
 */
package com.telnetor.android.ui.qa.bean;

import com.telnetor.android.ui.travels.bean.TravelEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class QATravelBean {
    @Expose
    public int placeTotal ;
    @Expose
    public int travelTotal ;
    @Expose
    public UserCollections< TravelEntity > resultList ;
}
