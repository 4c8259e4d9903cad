/*
 * Response envelope with code and message strings. Its result describes an order card: order
 * number, image, title, price, content, quantity and buttons.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.util.HashMap;
import java.util.List;

public class OrderInfoBean {

    public String code;
    public String message;
    public ResultDTO result;

    public static class ResultDTO {

        public String businessID;
        public String orderNo;
        public String image;
        public String title;
        public String url;
        public String price;
        public String content;
        public int buyCount;
        public List<ButtonsDTO> buttons;

        public static class ButtonsDTO {

            public String text;
            /**
             * Numeric button type, with url and the param map as its arguments.
             */
            public int btnType;
            public String url;
            public HashMap<String,Object> param;
            /**
             * Per-button disabled flag, false unless set.
             */
            public boolean disable;
        }
    }
}
