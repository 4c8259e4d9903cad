/*
 * A past live item row with prices, button text and links, always listed as item type 2.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class LiveChannelLastBean implements BaseMultiItem {
    public String cover; // 商品封面
    public String title;
    public String subTitle;
    public String grouponNum;
    public String redirect;
    public int saleStatus;
    public boolean last;
    public String plummetDesc; // 心动价氛围词
    public String buttonDesc;
    public String salePrice;
    public String marketPrice;
    public String buttonUrl;
    public String detailUrl;
    /**
     * An int here, while LiveChannelBean.AwardList keeps liveItemId as a String.
     */
    public int liveItemId;
    public String tag;
    public String explainIconUrl;
    public boolean first;

    @Override
    public int getItemType() {
        return 2;
    }
}
