/*
 * Describes one lottery item with display texts, distance, status and links, plus the user's own
 * entry and an optional label image with its width and height.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.free.bean.MyUserLotteryEntity;
import com.google.gson.annotations.Expose;

public class DoingResultBean {

    @Expose
    public String lotteryId;
    @Expose
    public String title;
    @Expose
    public String location;
    @Expose
    public String buttonName;
    @Expose
    public double distance;
    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public int status;
    @Expose
    public String identIcon;
    @Expose
    public String marketPrice;
    @Expose
    public String statusIcon;
    @Expose
    public String joinerType;
    @Expose
    public MyUserLotteryEntity myUserLottery;
    @Expose
    public ActivityLabel activityLabel; //活动标签

    public String imageTitle; // 图上文字

    public class ActivityLabel {
        @Expose
        public String url;
        @Expose
        public int imageWidth;
        @Expose
        public int imageHeight;
    }

}
