/*
 * Response after a keep succeeds, carrying tip strings for sharing, rewards, support and inducing
 * a share, the ids of the keep and its note, the calendar link, the share model and any gifts
 * granted.
 */
package com.telnetor.android.ui.keep.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.travels.bean.GiftsEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class KeepSuccessBean {
    @Expose public String shareTips;
    @Expose public String rewardTips;
    @Expose public String supportTips;
    @Expose public String keepId;
    @Expose public String keepUserNoteId;
    @Expose public String keepCalendarUrl;
    @Expose public String shareSuccessTips;
    /**
     * A string rather than a number, so parse it before any arithmetic.
     */
    @Expose public String hasGainRewardCount;
    @Expose public ShareModel shareModel;
    @Expose public String shareSuccessRewardTips;
    @Expose public String induceShareTips;
    @Expose public List<GiftsEntity> gifts;
}
