/*
 * Serializable payload for a system tip tagged "strong_system_tip", carrying display text and a
 * url.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

public class CommonSystemMessage implements Serializable {
    public String businessID = "strong_system_tip";
    public int version = 0;
    public String text;
    public String url;
    public static final int CUSTOM_HELLO_ACTION_ID = 0x03;
}
