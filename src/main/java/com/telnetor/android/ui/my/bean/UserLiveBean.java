/*
 * Stream record with no @Expose on any field: appointment, push and several pull links, a long
 * start time, an int status and status text, viewer and share counts, share data, and a nested
 * ItemBean for a product.
 */
package com.telnetor.android.ui.my.bean;

import com.telnetor.android.ui.bean.ShareModel;


public class UserLiveBean {
    public String url;
    public String appointNo;
    public ItemBean item;
    public long appointStartDate;
    public String statusDesc;
    public String appointVideoUrl;
    public String pushUrl;
    public String videoUrl;

    public ShareModel shareModel;

    public String cover;
    public int status;

    public String liveId;
    public String preVideoUr;
    public String prePullUrl;
    public String rtmpPullUrl;
    public String flvPullUrl;
    public String hlsPullUrl;
    public boolean subscribed;


    /**
     * Viewer values arrive as strings here, unlike shareNum and likeNum, which are ints.
     */
    public String viewer;
    public String viewerNum;
    public String title;

    public int shareNum;

    public int likeNum;

    public String date;

    public static class ItemBean {
        public int itemNum;
        public String title;
        public String subTitle;
        public String salePrice;
        public String marketPrice;
        public String tag;
        public String cover;
        public String imageUrl;
        public String brandName;
    }
}
