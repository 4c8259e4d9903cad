/*
 * A titled list of keep events with a ranking icon, reward rank and links to the rank and full
 * list pages; used for hot keeps and for the user ranking.
 */
package com.telnetor.android.ui.keep.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class KeepEvent {
    @Expose public String title;
    @Expose public String subTitle;
    /** 奖励排行icon  */
    @Expose public String icon;
    @Expose public String rewardRank;
    @Expose public String rankUrl;
    @Expose public String allListUrl;
    @Expose public List<KeepEventItem> list;
}
