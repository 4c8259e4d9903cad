/*
 * Coupon popup and image settings for the channel page and the live room.
 */
package com.telnetor.android.ui.live.bean;

import java.util.List;

public class LiveCouponBean {

    /**
     * showPopup : true
     * popupImageUrl : http://images.example/popup.png
     * popupButtonDistanceFromBottom : 71
     * channelPageRightTopShareImageUrl : http://images.example/share.png
     * channelPageRightTopShareImageSize : [198,325]
     * liveRoomCouponImageUrl : http://images.example/coupon.png
     * liveRoomCouponImageSize : [120,120]
     * liveRoomHasCouponRedirectUrl :
     */

    public boolean showPopup;
    public String popupImageUrl;
    /**
     * Integer offset for the popup button, e.g. 71 in the sample.
     */
    public int popupButtonDistanceFromBottom;
    public String channelPageRightTopShareImageUrl;
    public String liveRoomCouponImageUrl;
    public String liveRoomHasCouponRedirectUrl;
    /**
     * Each size list holds two Integers, as in the samples [198,325] and [120,120].
     */
    public List<Integer> channelPageRightTopShareImageSize;
    public List<Integer> liveRoomCouponImageSize;

}
