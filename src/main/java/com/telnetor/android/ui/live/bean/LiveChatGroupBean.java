/*
 * Pairs a file URL with accompanying text.
 */
package com.telnetor.android.ui.live.bean;

public class LiveChatGroupBean {

    public String fileUrl;
    public String text;
}
