/*
 * One row of a POI list whose view type comes from displayType first and from the number of
 * poiItems second.
 */
package com.telnetor.android.ui.index.bean;

import android.text.TextUtils;

import com.telnetor.android.ui.bean.BaseMultiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePoiListBean implements BaseMultiItem {

    /**
     * Starts false; no method in this class changes it.
     */
    public boolean isExpand = false;

    public String tagInfo;

    public String ugcRecommendIcon;

    public List<HomePoiItemBean> poiItems;

    public String poiId;

    public String distance;

    public String poiTitle;

    public String poiSubTitle;

    public String poiSubTitlePrefix;

    public String poiImage;

    public String displayType;

    public RankInfoDTO rankInfo;
    public String timeTag;

    public List<String> tags;
    public String tag;
    public int isShow;


    public String url;
    public String id;

    public HashMap<String, Object> saInfo;


    /**
     * Both lists start empty rather than null, so callers can add to them at once unless the data
     * sets them to null.
     */
    public ArrayList<String> comments = new ArrayList<>();
    public ArrayList<String> avatars = new ArrayList<>();
    public int totalScore;

    /**
     * displayType is checked before size: "museum" with three poiItems gives 1, a null displayType
     * with two poiItems gives 2, and with one or no poiItems gives 1; TextUtils.equals handles
     * null without throwing.
     */
    @Override
    public int getItemType() {
        if (TextUtils.equals("ugc", displayType)) {
            return 3;
        }
        if (TextUtils.equals("museum", displayType)) {
            return 1;
        }
        if (TextUtils.equals("recommend", displayType)) {
            return 4;
        }
        if (poiItems != null && poiItems.size() > 1) {
            return 2;
        } else {
            return 1;
        }
    }

    public static class RankInfoDTO {

        public boolean potential;
        public List<TagsDTO> tags;

        public static class TagsDTO {

            public String url;
            public String icon;
            public String name;
        }
    }
}
