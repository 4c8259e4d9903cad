/*
 * Section header row for the channel list, with title, subtitle, image and link.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

public class LiveChannelTitleBean implements BaseMultiItem {
    public String title;
    public String subtitle;
    public boolean showMore;
    public String image;
    public String url;
    public boolean lastType = false;
    public int type = 1;
    public boolean preheatingFlag = false; // 预热只是个view类型，这里用来标识上架中是否有商品

    /**
     * Returns the mutable type field, which defaults to 1.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
