/*
 * Carries one live cut item as public fields only: price strings with separate wx-prefixed
 * variants, int status codes, an end time as a long, share data and display text.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.ShareModel;

public class LiveCutItemBean {
    public String imageUrl;
    public String title;
    public String basePrice;
    public String marketPrice;
    public String cutPrice;
    public String salePrice;
    public String diffPrice;
    public String liveCutItemId;
    public String itemType;
    public String itemCode;
    public String url;
    public String tag;
    public String subTitle;
    public long endTime;
    public String payUrl;
    public String headTitle1;
    public String headTitle2;
    public String headLogo;
    /**
     * status, joinStatus, cutAnimation and pop are plain ints with no constants defined here, so
     * their meanings come from the code that reads them.
     */
    public int status;
    public int joinStatus;
    public int cutAnimation;
    public ShareModel shareModel;
    public String promotionTag;

    public String diffType;
    public int pop;
    public String toast;
    public String userName;
    public String userLogo;

    public String wxSalePrice;
    public String wxMarketPrice;
    public String wxDiffPrice;
}
