/*
 * Serializable payload for a product card message tagged businessID "product". It holds title,
 * image, price, link and description fields, several with empty-string defaults. fromBtn and toBtn
 * describe button actions whose extra arguments sit in the param map.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;
import java.util.HashMap;

public class CommodityMessage implements Serializable {

    public String businessID = "product";
    public int version = 0;
    public String title;
    public String image;
    public String productTitle;
    public String productImage = "";
    public String productSubtitle = "";
    public String imageUrl;
    public String productPrice = "";
    public String desc = "";
    public String productUrl;
    /**
     * Default button label, used unless a caller overwrites it.
     */
    public String button = "立即预订";
    public ToBtnDTO fromBtn;
    public ToBtnDTO toBtn;
    public String url;
    public static final int CUSTOM_HELLO_ACTION_ID = 0x03;

    public static class ToBtnDTO implements Serializable {

        public String title;
        public int type;
        public String way;
        public String style;
        public String message;
        /**
         * Free-form button arguments; values are untyped Objects, so readers must cast.
         */
        public HashMap<String, Object> param;

        public static class ParamDTO {

        }
    }
}
