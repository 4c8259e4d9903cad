/*
 * Carries one push message between components; being Serializable, it can ride whole in an Intent
 * extra.
 */
package com.telnetor.android.push.core.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 推送服务端发来的一条消息或通知
 */
public class CBKPushMsg implements Serializable {

    public int platform;
    public String title;
    public String content;
    public String contentType;
    public String customContentString;
    public HashMap<String, String> extras;

    public CBKPushMsg(int platform, String title, String content, String contentType, String customContentString, Map<String, String> extras) {
        this.platform = platform;
        this.title = title;
        this.content = content;
        this.contentType = contentType;
        this.customContentString = customContentString;
        // The caller's map is copied into a new HashMap, so later changes to it don't show here;
        // null stays null. The HashMap type also keeps the field Serializable.
        this.extras = extras == null ? null : new HashMap<>(extras);
    }
}
