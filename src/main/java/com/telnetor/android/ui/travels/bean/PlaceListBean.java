/*
 * Groups one section of a travel place list: discover results, albums, recommended items, a
 * question block and a more button, plus flags for how the section is shown. getViewType returns
 * viewType, which starts at 5.
 */
package com.telnetor.android.ui.travels.bean;

import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.pass.bean.ButtonBean;

import java.util.ArrayList;

public class PlaceListBean extends BaseBean {
    public ArrayList<DiscoverResultEntity> places = new ArrayList<>();
    public boolean isTravel = false;
    public boolean isTravelTile = true;//是否显示地点title
    public ArrayList<TravelAlbumBean> albums = new ArrayList<>();
    /**
     * Unlike places and albums it has no initializer, so it stays null until assigned.
     */
    public ArrayList<PlaceRecommendItemBean> recommendItems;
    public String itemTitle;
    public ButtonBean more;
    public boolean hasItems = false;
    public QuestionBean questions;
    public int viewType = 5;

    @Override
    public int getViewType() {
        return viewType;
    }
}
