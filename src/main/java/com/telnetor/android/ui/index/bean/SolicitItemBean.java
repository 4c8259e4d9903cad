/*
 * List item for a multi-type list holding one solicit's summary as Gson reads it; getItemType
 * always returns 1.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SolicitItemBean implements BaseMultiItem {

    @Expose public String solicitId;
    @Expose public String url;
    @Expose public String comment;
    @Expose public String image;
    @Expose public String referIcon;
    @Expose public String rewardIcon;
    @Expose public String referName;
    @Expose public String solicitName;
    @Expose public String solicitTitle;
    @Expose public String tag;
    @Expose public String contributorText;
    @Expose public List<String> contributorIcons;
    @Expose public boolean hasReward;

    public int height=0;

    @Override
    public int getItemType() {
        return 1;
    }
}
