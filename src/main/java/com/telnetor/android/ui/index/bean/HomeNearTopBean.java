/*
 * A titled list of POI items with an end time, all held as plain fields.
 */
package com.telnetor.android.ui.index.bean;

import java.util.ArrayList;

public class HomeNearTopBean {

    public ArrayList<HomePoiItemBean> poiItems;
    public long endTime;
    public String title;

}
