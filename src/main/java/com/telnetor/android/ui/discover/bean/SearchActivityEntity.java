/*
 * Gson model of a search activity row: title, icon, image entries and an optional right-side tag
 * with title and url.
 */
package com.telnetor.android.ui.discover.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchActivityEntity {
    @Expose
    public String title;
    @Expose
    public String icon;

    @Expose
    public List<ActivityEntities> activityEntities;

    @Expose
    public RightTagEntity rightTagEntity;

    public class RightTagEntity {
        @Expose
        public String title;
        @Expose
        public String url;
    }

    public class ActivityEntities {
        @Expose
        public String imgUrl;
    }

    public int searchIndex = -1;
}
