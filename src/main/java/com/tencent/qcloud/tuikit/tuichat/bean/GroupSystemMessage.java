/*
 * Serializable payload tagged "group_system" for group notices, with content text, sender and an
 * action that defaults to "join".
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

public class GroupSystemMessage implements Serializable {


    public String businessID = "group_system";

    public String contentStr = "";
    public String sender = "";
    public String action = "join";
    public int version = 0;

    public static final int CUSTOM_HELLO_ACTION_ID = 0x03;
}
