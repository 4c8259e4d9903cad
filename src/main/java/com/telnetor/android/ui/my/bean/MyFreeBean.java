/*
 * Gson-mapped free-item entry: link, title, image and price texts, a win flag with an int status
 * and status text, share data, and nested label and invite-button objects.
 */
package com.telnetor.android.ui.my.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.google.gson.annotations.Expose;



public class MyFreeBean {
    public class ActivityLabel {
        @Expose
        public String url;
        /**
         * Image size as ints, which read 0 when the JSON omits them.
         */
        @Expose
        public int imageWidth;
        @Expose
        public int imageHeight;
    }

    public class InviteButton {
        @Expose
        public String text;
        @Expose
        public String bgColor;
    }

    @Expose
    public String url;
    @Expose
    public String title;
    @Expose
    public ActivityLabel activityLabel;


    @Expose
    public boolean isWin;

    @Expose
    public int lotteryStatus;


    @Expose
    public String statusDesc;

    @Expose
    public ShareModel shareModel;

    @Expose
    public String defaultImage;

    public String imageTitle;

    @Expose
    public String marketPrice;

    @Expose
    public String drawLotteryDate;

    @Expose
    public String joinerType;

    @Expose
    public InviteButton inviteButton;

    @Expose
    public String shareMatteTips;

}
