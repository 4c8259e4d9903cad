/*
 * Holds an order product detail card: title, subtitle and image, with separate button definitions
 * for sending and receiving, tagged "order_product_detail" and version 0 by default.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;
import java.util.HashMap;

public class OrderProductDetailMessage implements Serializable {

    public String businessID = "order_product_detail";
    public String title;
    public String subTitle;
    public String image;
    public int version = 0;
    /**
     * Both buttons share one shape; param carries untyped key/value data for the button.
     */
    public OrderProductDetailMessage.ButtonDTO sendButton;
    public OrderProductDetailMessage.ButtonDTO receiveButton;

    public static class ButtonDTO {
        public String title;
        public String message;
        public String way;
        public int type;
        public HashMap<String, Object> param;
    }
}
