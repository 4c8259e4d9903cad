/*
 * Works as a multi-type list row holding album data, item data and a type string. Its view type
 * defaults to 1 and is changed through setType.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.sale.bean.HotSalesLableEntity;

import java.util.List;

public class EnlightenOnlinecourseBean implements BaseMultiItem {

    public AlbumDTO albumDTO;
    public ItemDTO itemDTO;
    /**
     * type is a String kept apart from viewType; setType changes only viewType and leaves this
     * field as it is.
     */
    public String type;
    private int  viewType=1;


    @Override
    public int getItemType() {
        return viewType;
    }

    /**
     * Overrides what getItemType returns for this instance only.
     */
    public void setType(int type) {
        this.viewType = type;
    }


    /**
     * AlbumDTO, Tags and ItemDTO are non-static inner classes, so each instance needs an enclosing
     * EnlightenOnlinecourseBean and is made with an expression such as outer.new AlbumDTO().
     */
    public class AlbumDTO {
        public String url;
        public String title;
        public String cover;
        public String supplierName;
        public String brief;
        public String contentAmount;
        public String mediaType;
        public String flag;
        public EnlightenAgesEntity age;
        public List<Tags> tags;

        public AlbumDTO() {
        }
    }

    public class Tags {
        public String text;
        public String color;
        public int style;
        public String backgroundColor;
        public String url;
        public String imageUrl;

        public Tags() {

        }
    }

    public class ItemDTO {
        public String url;
        public String title;
        public String subTitle;
        public List<HotSalesLableEntity> tags;
        public String discount;
        public String flag;
        public String imageUrl;
        public String label;
        public String price;
        public String marketPrice;
        public String purchaseButton;
        public GoodBean goodBean;

        public ItemDTO() {

        }
    }
}
