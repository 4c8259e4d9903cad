package com.telnetor.android.ui.bean;

/**
 * The reply to a reported share: the text to show, if any.
 */
public class ShareBean {
    public String msg;
}
