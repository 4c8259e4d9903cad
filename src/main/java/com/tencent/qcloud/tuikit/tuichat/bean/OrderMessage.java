/*
 * Serializable payload tagged "order_detail" for an order card with title, image, a list of
 * content lines and url.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;
import java.util.List;

public class OrderMessage implements Serializable {
    public String businessID = "order_detail";

    public int version = 0;
    public String title;
    public String image;
    public List<String> contents;
    public String url;

    public static final int CUSTOM_HELLO_ACTION_ID = 0x03;
}
