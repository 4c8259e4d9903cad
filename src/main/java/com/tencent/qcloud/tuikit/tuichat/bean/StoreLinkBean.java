/*
 * Store link card: a top-right badge with name, colour, background image and its own url, a
 * trading tips text, a certificate icon, and a goods card with title, price, image, url and two
 * buttons.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.util.HashMap;

public class StoreLinkBean {

    public RightTopDTO rightTop;
    public String tradingTips;
    public String certIcon;
    public GoodsCardDTO goodsCard;
    public String url;

    public static class RightTopDTO {
        public String name;
        public String color;
        public String backImageUrl;
        public String url;
    }

    public static class GoodsCardDTO {
        public BtnDTO topBtn;
        public String title;
        public String price;
        public String url;
        public String image;
        public BtnDTO btn;

        public static class BtnDTO {
            public String title;
            public String way;
            public String style;
            public HashMap<String, Object> param;
            public int type;
            /**
             * Typed Object, so the message may hold any value, not only text.
             */
            public Object message;
        }
    }

    @Override
    public String toString() {
        // The top-level url is left out of this string, and rightTop and goodsCard print through
        // Object.toString because their classes define none.
        return "StoreLinkBean{" +
                "rightTop=" + rightTop +
                ", tradingTips='" + tradingTips + '\'' +
                ", certIcon='" + certIcon + '\'' +
                ", goodsCard=" + goodsCard +
                '}';
    }
}
