package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.ShareModel;

import java.util.ArrayList;

public class LiveCouponHomeBean {

    /**
     * userName : 示例用户
     * icon : http://images.example/icon.png
     * inviteText : 赠送你{userName}{maxWorth}元优惠券
     * maxWorth : null
     * inviteRecordText : 已接受邀请{这里是整数}人，继续邀请{sendCouponPrice}元获得{这里的金额？}元优惠券
     * logo : 送{maxWorth}元优惠券
     * toast : 分享成功 邀请好友参与拉直播间人气我们会发放给更多发放给更多
     * ruleImage : http://images.example/rule.png
     * shareType : singleGroup
     * ruleText : 领取优惠券可获得{maxWorth}元优惠金额，超大优惠让你享受到最便宜的直播价哦！
     * sendCouponPrice : 24
     * joined : true
     * assist : true
     * displayCoupon : {"title":"满0.00元可用","worth":"0","couponRule":"","couponScope":"","couponIcon":"","desc":null}
     * taskId : null
     * shareCouponList : [{"couponPrice":78,"inviteNum":15,"assistNum":10,"status":1,"schedule":true}]
     * disPlayCouponModel : {"title":"满0.00元可用","worth":"0","couponRule":"","couponScope":"","couponIcon":"","desc":null}
     * status : 1
     * homeCoupon : {"worth":78,"expireTime":"2022-10-02"}
     * endText : 活动已结束，恭喜您获得现金{maxWorth}元优惠券
     * endTime : 2021-05-14 23:59:59
     */

    public String userName;
    public String icon;
    /**
     * Texts carry placeholders such as {userName} and {maxWorth} that callers must substitute.
     */
    public String inviteText;
    /**
     * A String that may be null, as in the sample, so substitution must handle null.
     */
    public String maxWorth;
    public String inviteRecordText;
    public String logo;
    public String toast;
    public String ruleImage;
    public String shareType;
    public String ruleText;
    public int sendCouponPrice;
    public boolean joined;
    public boolean assist;
    public boolean assistSuccess;
    /**
     * displayCoupon and disPlayCouponModel are distinct keys differing only in case. Both share
     * one shape.
     */
    public LiveCouponItemBean displayCoupon;
    /**
     * Object because the sample value is null.
     */
    public Object taskId;
    public LiveCouponItemBean disPlayCouponModel;
    public int status;
    public LiveCouponValueBean homeCoupon;
    public String command;
    public String endText;
    public String endTime;
    /**
     * Sample entry: couponPrice 78, inviteNum 15, assistNum 10, status 1.
     */
    public ArrayList<LiveCouponSpeedBean> shareCouponList;
    public ShareModel shareModel;
}
