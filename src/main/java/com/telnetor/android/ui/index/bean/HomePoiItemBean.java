/*
 * One item under a POI with its price, market price and discount, each also kept in a richText
 * string field, plus a travelList of comments.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.view.text.config.TagConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePoiItemBean {
    /**
     * Values are typed Object, so when Gson fills this map a JSON number arrives as a Double: 3
     * reads back as 3.0.
     */
    public HashMap<String, Object> saInfo;
    public String discount;

    public String itemId;
    public String itemTitle;
    public String endTag;
    public int endTagType;
    public String url;
    public String mainImage;
    public String ugcRecommendIcon;
    public String price;
    public String marketPrice;
    public TagModeBean tagModel;
    public long sellEndTime;
    public ArrayList<String> clusteringTimesList;
    public TagConfig tv1Config;

    public String richTextPrice;
    public String richTextMarketPrice;
    public String richTextDiscount;
    public List<HomeTravelListBean> travelList;

}
