/*
 * A travel section made of a show-more button, a total count, suggested travel entries and travel
 * places.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ItemTravelEntity {

    @Expose
    public ButtonBean showMoreTravel;
    /**
     * An integer that defaults to 0 when the key is absent from the JSON.
     */
    @Expose
    public int total;
    @Expose
    public List<DiscoverResultEntity> suggestTravelEntityList;
    @Expose
    public List<TravelPlaceEntity> travelPlace;
}
