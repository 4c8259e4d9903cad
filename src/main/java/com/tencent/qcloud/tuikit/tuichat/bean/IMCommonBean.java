/*
 * Minimal response envelope whose code and message are both kept as strings.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class IMCommonBean {

    public String code;
    public String message;
}
