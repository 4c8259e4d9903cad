/*
 * One keep event as parsed from JSON, adding a name, logo and images, reward text and rule, a
 * comment, contributor count and avatars, a link, a task count and the user's note id to the
 * inherited id, user and follow fields.
 */
package com.telnetor.android.ui.keep.bean;

import com.telnetor.android.ui.solicit.bean.RuleEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class KeepEventItem extends KeepBaseBean {
    @Expose public String keepId;
    @Expose public String name;
    @Expose public String logo;
    @Expose public String totalReward;
    @Expose public RuleEntity rewardRule;
    @Expose public String comment;
    @Expose public String imageUrl;
    @Expose public String iconName;
    @Expose public String rankIcon;
    /**
     * Counts such as this and taskNum arrive as strings, so parse them before any arithmetic.
     */
    @Expose public String contributorCount;
    @Expose public List<String> contributorIcons;
    @Expose public String url;
    @Expose public String taskNum;

    @Expose public String keepUserNoteId;
    //1-> 图文结合

    @Expose public int keepMediaType;


}
