/*
 * Holds the data for one item card as Gson fields: item text, image and prices, promotion labels,
 * shop, sponsor and follow state. It extends BaseNiceBean and reports view type 2. That sets it
 * apart from NiceHeadBean (1) and NiceTimeBean (3), so code that switches on getViewType can tell
 * the row kinds apart.
 */
package com.telnetor.android.biz.nice.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class NiceFootBean extends BaseNiceBean {
    @Expose
    public String itemId;
    @Expose
    public String title;
    @Expose
    public String subtitle;
    @Expose
    public String imageUrl;
    @Expose
    public ArrayList<String> tags;
    /**
     * Prices are kept as strings, so the payload text is shown as sent and no arithmetic is done
     * here.
     */
    @Expose
    public String price;
    @Expose
    public String marketPrice;
    /**
     * A count missing from the payload stays at the int default of 0.
     */
    @Expose
    public int soldQuantity;
    @Expose
    public String itemLabel;
    @Expose
    public ArrayList<String> promoLabels;
    @Expose
    public String promoBubble;
    @Expose
    public int status;
    @Expose
    public String url;
    @Expose
    public boolean isFavor;
    @Expose
    public String shopId;
    @Expose
    public String shopName;
    @Expose
    public String distance;
    @Expose
    public String userId;
    @Expose
    public String sponsorId;
    @Expose
    public String sponsorName;
    @Expose
    public String sponsorLogo;
    @Expose
    public String sponsorTitle;
    @Expose
    public boolean hasFollowed;
    @Expose
    public int recommendNum;

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public String toString() {
        // Lists this class's own fields only; the inherited strings field does not appear in the
        // output.
        return "NiceFootBean{" +
                "itemId='" + itemId + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", tags=" + tags +
                ", price='" + price + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", soldQuantity=" + soldQuantity +
                ", itemLabel='" + itemLabel + '\'' +
                ", promoLabels=" + promoLabels +
                ", promoBubble='" + promoBubble + '\'' +
                ", status=" + status +
                ", url='" + url + '\'' +
                ", isFavor=" + isFavor +
                ", shopId='" + shopId + '\'' +
                ", shopName='" + shopName + '\'' +
                ", distance='" + distance + '\'' +
                ", userId='" + userId + '\'' +
                ", sponsorId='" + sponsorId + '\'' +
                ", sponsorName='" + sponsorName + '\'' +
                ", sponsorLogo='" + sponsorLogo + '\'' +
                ", sponsorTitle='" + sponsorTitle + '\'' +
                ", hasFollowed=" + hasFollowed +
                ", recommendNum='" + recommendNum + '\'' +
                '}';
    }
}
