/*
 * Holds a titled block of recommended items, with the items kept in a UserCollections of the inner
 * Items type.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.usercenter.model.UserCollections;

public class LiveRecomItemBean {
    public String title;
    public String subtitle;

    public UserCollections<Items> items;

    /**
     * Items is an inner, non-static class, so every instance is tied to an enclosing
     * LiveRecomItemBean.
     */
    public class Items implements BaseMultiItem {

        public String distance;
        public String itemTitle;
        public String priceFlag;
        public String salePrice;
        public String marketPrice;
        public String itemSubtitle;
        public String mainTag;
        public String secondTag;
        public String grouponNum;
        public String itemCode;
        public int newHeight;

        public String imageUrl;
        public int imageWidth;
        public int imageHeight;
        public String itemType;
        public String itemUrl;

        /**
         * Every Items instance reports the same item type, 6, whatever its field values.
         */
        @Override
        public int getItemType() {
            return 6;
        }
    }
}
