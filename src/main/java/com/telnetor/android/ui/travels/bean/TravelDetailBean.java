/*
 * Maps a travel detail response with an edit link and three nested travel objects; any of them
 * missing from the JSON stays null.
 */
package com.telnetor.android.ui.travels.bean;

import com.telnetor.android.ui.solicit.bean.SolicitTravelBean;
import com.google.gson.annotations.Expose;

public class TravelDetailBean {
    @Expose
    public String editUrl;
    @Expose
    public TravelerBean multiTravel;
    @Expose
    public SolicitTravelBean singleTravel;
    @Expose
    public ContentTravelBean contentTravel;
}
