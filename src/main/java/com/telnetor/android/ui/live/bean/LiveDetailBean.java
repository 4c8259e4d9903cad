/*
 * Holds a live room's details: identifiers, anchor and fan counts, the product list, pull URLs for
 * several streaming formats, viewer flags, reminder and guide models, and share data. The class
 * has only public fields. Its three nested entities hold the reminder settings, the room guide
 * texts and a list of branch buttons.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.ShareModel;

import java.util.ArrayList;
import java.util.List;

public class LiveDetailBean {
    public String activityCode; // 活动码
    public int advanceSeconds;
    public String anchorId;
    public String appointIntro;
    public String appointNo;
    public String appointVideoUrl;
    public String cover;
    public int duration;
    public String fans;
    public int fansNum;
    public String icon;
    public String imGroupId;
    /**
     * Declared as ArrayList rather than List, so any value assigned here must be that concrete
     * type.
     */
    public ArrayList<LiveItemBean> itemList; // when a live IS LIVING or IS APPOINTED.
    public int itemNum;
    public boolean hasMainItem; // 是否有主推商品  true-有; false-没有
    public int likeNum;
    public String liveId;
    public String name;
    public String notice;
    public int selectNo; // 选品模式中，角标展示规则有几位，0-2位；1，3位
    public int status;  //0：未开播  1：直播中  2：直播结束
    public int viewerNum;
    public String roomId;
    public String pushUrl;
    /**
     * The HLS, RTMP and FLV pull URLs are kept side by side, and this class does not choose among
     * them.
     */
    public String hlsPullUrl;
    public String rtmpPullUrl;
    public String flvPullUrl;
    public String userId;

    public String videoUrl;
    public String title;
    public int shareNum;

    public boolean hasLiked;
    public boolean hasFollowed;
    public String reviewMsg;
    public String liveListNativeUrl;
    public String homeUrl;

    /**
     * appointStartDate is a long, unlike remindTime in RemindModelEntity, which is a String.
     */
    public long appointStartDate;

    public RemindModelEntity remindModel;
    public LiveRoomGuideEntity liveRoomGuide;
    public List<BranchVOListEntity> branchVOList;


    public ShareModel shareModel;

    public boolean subscribed;

    public static class RemindModelEntity {

        public int status;
        public String buttonText;
        public String appointNo;
        public String redirect;
        public String liveId;
        public String remindTime;
        public String curBranch;
        /**
         * isOpening and isSubscribed are boxed Booleans and can be null, so unboxing either one
         * without a null check throws NullPointerException.
         */
        public Boolean isOpening;
        public Boolean isSubscribed;
    }

    public static class LiveRoomGuideEntity {
        public String firstLikeText;
        public String subscribeText;
        public String curBranch;
    }

    public static class BranchVOListEntity {
        public String buttonText;
        public String buttonUrl;
    }
}
