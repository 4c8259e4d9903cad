/*
 * Gson-bound detail record for one solicit, combining its own texts and flags with share data, two
 * RuleEntity blocks, a paged UserCollections of IndexRecommendItemBean items, a list of
 * SolicitItemBean entries for other solicits and a list of TopUsersEntity records.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.solicit.bean.RuleEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SolicitDetailBean {

    @Expose public String solicitId;
    @Expose public String solicitUserUrl;
    @Expose public String comment;
    @Expose public String contributeBtn;
    @Expose public String image;
    @Expose public boolean limitVideo;
    @Expose public String mediaLimit;
    @Expose public String referId;
    @Expose public String referName;
    @Expose public String referUrl;
    @Expose public String solicitTitle;
    @Expose public String rewardTitle;
    @Expose public String tag;
    @Expose public List<String> contributorIcons;
    @Expose public String contributorText;
    @Expose public boolean follow;
    @Expose public boolean hasReward;
    @Expose public boolean isNote;
    @Expose public List<TopUsersEntity> topUsers;
    @Expose public ShareModel shareModel;
    /**
     * rule and rewardDetail share the RuleEntity type, so one parsing and display path can serve
     * both.
     */
    @Expose public RuleEntity rule;
    @Expose public RuleEntity rewardDetail;
    @Expose public UserCollections<IndexRecommendItemBean> solicitItems;
    @Expose public List<SolicitItemBean> otherSolicits;
    @Expose public String remainTime;
    @Expose public String recommendTitle;
    /**
     * Static nested, so it can be built without an outer instance; its follow flag is per user and
     * separate from the outer follow field.
     */
    public static class TopUsersEntity {

        @Expose public String cityId;
        @Expose public String cityName;
        @Expose public String familyInfo;
        @Expose public String id;
        @Expose public String logo;
        @Expose public String name;
        @Expose public boolean follow;
    }


}
